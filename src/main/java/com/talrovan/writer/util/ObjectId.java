/*
 * Builds each id once, in the constructor, from three static parts shared by every instance: a
 * per-process random value and a counter that starts at a random point, both set when the class
 * loads, plus the current time. toHexString and id only hand back that stored string.
 */
package com.talrovan.writer.util;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A 12-byte id written as 24 hex characters: the time in seconds, a random value chosen once per
 * process and a counter, so ids differ across calls and processes.
 */
public final class ObjectId {
    private static final SecureRandom random = new SecureRandom();
    /**
     * The 0xFFFFFFFFFFL mask keeps 40 bits, which is exactly the 10 hex digits that the format
     * reserves for this part.
     */
    private static final long processPart = random.nextLong() & 0xFFFFFFFFFFL;
    /**
     * The counter is atomic, so concurrent constructors each take a different value.
     */
    private static final AtomicInteger counter = new AtomicInteger(random.nextInt());

    private final String hex;

    public ObjectId() {
        // Example layout: 8 hex digits for the 32-bit seconds, 10 for processPart and 6 for the
        // counter masked to 24 bits, giving 24 in all. Once the counter passes 0xFFFFFF, the mask
        // wraps it back to 000000.
        hex = String.format("%08x%010x%06x", System.currentTimeMillis() / 1000 & 0xFFFFFFFFL,
                processPart, counter.getAndIncrement() & 0xFFFFFF);
    }

    public String toHexString() {
        return hex;
    }

    public static String id() {
        return new ObjectId().toHexString();
    }
}
