/*
 * Tests the counting output stream, with and without a stream behind it, and the input stream that
 * reports progress at fixed intervals.
 */
package com.wx.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StreamsTest
{

    @Test
    void counterCountsWithAndWithoutATarget() throws IOException
    {
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        // counter forwards to target, while alone has nothing behind it; both must count what they
        // are given.
        CounterOutputStream counter = new CounterOutputStream(target), alone = new CounterOutputStream();
        counter.write(new byte[] {1, 2, 3});
        alone.write(new byte[5]);

        assertEquals(3, counter.getCount());
        assertArrayEquals(new byte[] {1, 2, 3}, target.toByteArray());
        assertEquals(5, alone.getCount());
    }

    @Test
    void progressIsReportedAtEachInterval() throws IOException
    {
        List<Long> reported = new ArrayList<>();
        // 250 bytes with an interval of 100: progress is expected at 100 and 200 only, since the
        // last 50 bytes never reach 300.
        ProgressInputStream in = new ProgressInputStream(new ByteArrayInputStream(new byte[250]), reported::add, 100);

        // Every byte must still pass through unchanged while progress is reported.
        assertEquals(250, in.readAllBytes().length);
        assertEquals(List.of(100L, 200L), reported);
    }
}
