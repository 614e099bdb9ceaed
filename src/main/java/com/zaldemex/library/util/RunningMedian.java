/*
 * Keeps a running median with two heaps: lowerHalf, a max-heap holding the smaller ceil(count/2)
 * values, and upperHalf, a min-heap holding the rest. add keeps every lower value at most every
 * upper one, so getMedian reads only the heap tops.
 */
package com.zaldemex.library.util;

import java.util.Comparator;
import java.util.PriorityQueue;

public class RunningMedian {

    private PriorityQueue<Integer> upperHalf;
    private PriorityQueue<Integer> lowerHalf;
    int count; // total count

    public RunningMedian() {
        upperHalf = new PriorityQueue<>();
        lowerHalf = new PriorityQueue<>(15,
                new Comparator() {
                    @Override
                    public int compare(Object arg0, Object arg1) {
                        return reverseCompare((Integer)arg0,
                                (Integer)arg1);
                    }

                    public int reverseCompare(Integer o1, Integer o2) {
                        return Integer.compare(o2, o1);
                    }
                });
        count = 0;
    }

    public void add(Integer num) {
        count++;

        // alternate this new addition between upperHalf and lowerHalf,
        if ((count & 1) == 0) {
            // Even counts go to upperHalf, but a value below lowerHalf's maximum is swapped with
            // that maximum first; e.g. after adding 5 then 1, lowerHalf holds 1 and upperHalf
            // holds 5.
            if (!lowerHalf.isEmpty() && num < lowerHalf.peek()) {
                lowerHalf.offer(num);
                num = lowerHalf.poll();
            }
            upperHalf.offer(num);
        } else {
            if (!upperHalf.isEmpty() && num > upperHalf.peek()) {
                upperHalf.offer(num);
                num = upperHalf.poll();
            }
            lowerHalf.offer(num);
        }
    }

    public void clear() {
        count = 0;
        lowerHalf.clear();
        upperHalf.clear();
    }

    public int getCount() {
        return count;
    }

    public double getMedian() {
        double med;
        if ((count & 1) == 0) {
            // With no values added, peek returns null and unboxing it throws NullPointerException.
            int lower = lowerHalf.peek();
            int upper = upperHalf.peek();
            med = (lower + upper) / 2.0;
        } else {
            med = lowerHalf.peek();
        }
        return med;
    }

}
