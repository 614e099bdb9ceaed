#!/bin/bash
# The start command: builds the app and its host side (mvn -B test-compile), then runs the app
# under Robolectric with com.zaldemex.host.Start, which reads commands from stdin (see README).
# Usage: bash scripts/start.sh < commands.txt   or interactively: bash scripts/start.sh
set -e
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx3g \
    -cp "target/test-classes:target/classes:$(cat target/test.classpath)" com.zaldemex.host.Start
