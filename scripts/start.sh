#!/bin/bash
# The start command: builds the app and its host side (mvn -B test-compile), then runs the app
# under Robolectric with com.zaldemex.host.Start, which reads commands from stdin (see README).
# Usage: bash scripts/start.sh < commands.txt   or interactively: bash scripts/start.sh
# Files named in commands (screen x.png) are relative to the directory it is called from.
set -e
R=$(cd "$(dirname "$0")/.." && pwd)
mvn -B -q -f "$R/pom.xml" test-compile dependency:build-classpath \
    -Dmdep.outputFile="$R/target/test.classpath" -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED \
    -cp "$R/target/test-classes:$R/target/classes:$(cat "$R/target/test.classpath")" com.zaldemex.host.Start
