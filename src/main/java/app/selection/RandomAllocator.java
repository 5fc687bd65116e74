/*
 * Draws n integers between minDiff and maxDiff, each value limited by a count in sizes, keeping
 * their mean near a requested average: allocate aims each draw at the sum still owed, findSlot
 * searches outward from that target, and tryAssign records a value and uses up one of its counts.
 */
package app.selection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RandomAllocator {
    protected Random random = new Random();
    protected float jitter;

    public RandomAllocator() {
        this(1f);
    }

    public RandomAllocator(float jitter) {
        this.jitter = jitter;
    }

    /**
     * Tries distance 0, then 1, 2 and so on, with a fresh coin flip choosing which side goes
     * first; if no count is left in range, nothing is added and the last value tried is returned.
     */
    private int findSlot(int value, int[] sizes, int minDiff, int maxDiff, List<Integer> allocation, int maxDistance) {
        int roundedValue = Math.max(minDiff, Math.min(value, maxDiff));

        int allocated = 0;
        for (int i = 0; i <= maxDistance; i++) {
        	int offsetDirection = coinFlip() ? 1 : -1;
            int offset = i * offsetDirection;
            allocated = roundedValue - offset;
            if (tryAssign(allocated, minDiff, maxDiff, sizes, allocation)) break;
            allocated = roundedValue + offset;
            if (i != 0 && tryAssign(allocated, minDiff, maxDiff, sizes, allocation)) break;
        }
        return allocated;
    }

    private boolean tryAssign(int value, int minDiff, int maxDiff, int[] sizes, List<Integer> allocation) {
        if (value < minDiff || value > maxDiff) return false;
        int index = value - minDiff;
        if (sizes[index] > 0) {
            allocation.add(value);
            sizes[index]--;
            return true;
        }
        return false;
    }

    /**
     * Decrements the caller's sizes array in place.
     */
    public List<Integer> allocate(int n, int[] sizes, float average, int minDiff, int maxDiff) {
        List<Integer> values = new ArrayList<>();
        if (sizes.length != (maxDiff - minDiff + 1))
            throw new IllegalArgumentException("sizes, minDiff and maxDiff do not match");
        int maxDistance = maxDiff - minDiff + 1;

        float sum = average * n;
        for (int i = 0; i < n; i++) {
            // Example: n 4 and average 3 give sum 12, so the first target is 3 plus or minus up to
            // jitter; if 4 is drawn, the next target centres on 8 / 3.
            float target = (sum / (n - i)) - jitter + (2 * jitter * (random.nextFloat()));
            int value = Math.round(target);
            int allocation = findSlot(value, sizes, minDiff, maxDiff, values, maxDistance);
            sum -= allocation;
        }
        Collections.shuffle(values, random);
        return values;
    }

    protected boolean coinFlip() {
        return random.nextBoolean();
    }
}
