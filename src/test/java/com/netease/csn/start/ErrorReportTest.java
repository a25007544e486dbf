/*
 * Sends an error report through ErrorReporter and passes once the server's log line for the debug
 * path, answered with 200, shows up on standard output. The output is copied into a buffer while
 * still being printed, and the real stream is put back in finally so later tests write to it even
 * if the wait fails.
 */
package com.netease.csn.start;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import unnamed.ErrorReporter;

/** Job 9: an error report reaches the server's debug path. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest extends StartTestSupport {

    @Test
    public void reportIsSentToTheServer() {
        final ByteArrayOutputStream seen = new ByteArrayOutputStream();
        final PrintStream out = System.out;
        // The server stand-in logs each request it answers on standard output.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                seen.write(b);
                out.write(b);
            }
        }, true));
        try {
            ErrorReporter.report(new IllegalStateException("报告测试"));
            waitFor(() -> seen.toString().contains("POST /s/debug/message-by-user/ -> 200"));
        } finally {
            System.setOut(out);
        }
    }
}
