package com.norbetra.mzplus.utils;

public class MathUtils {

    /**
     * Binary search in an ascending array for the index of the largest value not above target
     * (the closest heading at or before a page). A target below every value gives 0.
     */
    public static int binarySearchTargetNum(int[] sortedArray, int target) {
        int low = 0;
        int high = sortedArray.length - 1;
        int index = 0;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (sortedArray[mid] <= target) {
                index = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return index;
    }
}
