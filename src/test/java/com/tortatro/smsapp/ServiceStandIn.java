// Test-side launcher of the stand-in for the app's web service (stubs/smsservice, used by the tests
// and the start; not the real service). Starts it once per JVM as a child java process listening on
// 127.0.0.1:80 and :443, logs its output to <build dir>/smsservice.log and stops it when the JVM exits.
package com.tortatro.smsapp;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds no instance state; whether the process was started is kept in a system property, so every
 * class loader sees the same answer.
 */
public final class ServiceStandIn {

    /** Shared through system properties: Robolectric may load this class in more than one class loader. */
    private static final String STARTED = "smsapp.standin.log";
    /**
     * Passed to the child process as its last argument, after the keystore path.
     */
    private static final String PASSWORD = "changeit";
    private static final int WAIT_STEPS = 300; // 100 ms each: about 30 s

    private ServiceStandIn() {
    }

    /** Starts the stand-in unless this JVM already did; fails when it does not listen within ~30 s. */
    public static synchronized void start() {
        // The property is set, so this JVM has already started the process; both ports must still
        // accept, otherwise the call fails with the end of the log.
        if (System.getProperty(STARTED) != null) {
            if (accepts(80) && accepts(443)) {
                return;
            }
            throw new IllegalStateException("The service stand-in stopped listening.\n" + tail());
        }
        // A listener already on either port belongs to some other process; a second service could
        // not take those ports, so the call refuses to start one.
        if (accepts(80) || accepts(443)) {
            throw new IllegalStateException("127.0.0.1:80 or :443 already accepts connections (a service"
                    + " stand-in left from an earlier run?); stop that process first");
        }
        // basedir falls back to the working directory when the property is absent.
        Path basedir = Paths.get(System.getProperty("basedir", System.getProperty("user.dir"))).toAbsolutePath();
        // The keystore path can be overridden, and its parent is taken as the build directory. By
        // default that is basedir/target, which gives basedir/target/classes and
        // basedir/target/smsservice.log.
        Path keystore = Paths.get(System.getProperty("smsapp.server.keystore",
                basedir.resolve("target/server.p12").toString())).toAbsolutePath();
        Path buildDir = keystore.getParent();
        Path log = buildDir.resolve("smsservice.log");
        // Class path order: the build's classes first, then the jar under robolectric, then this
        // JVM's own class path.
        String classPath = String.join(File.pathSeparator, buildDir.resolve("classes").toString(),
                buildDir.resolve("robolectric/android-all-nohttp.jar").toString(),
                System.getProperty("java.class.path"));
        // Runs the java binary of this JVM's own Java home. Errors are merged into standard
        // output, and both go to the log file, which each start overwrites.
        ProcessBuilder builder = new ProcessBuilder(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classPath, "smsservice.SmsService",
                basedir.resolve("stubs/smsservice/seed.json").toString(), keystore.toString(), PASSWORD)
                .redirectErrorStream(true).redirectOutput(log.toFile());
        Process process;
        try {
            process = builder.start();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the service stand-in: " + e, e);
        }
        // Set as soon as the process exists, before the wait, so log and tail can read its output
        // while start is still waiting.
        System.setProperty(STARTED, log.toString());
        // The hook stops the child when the JVM exits, whether the tests pass or fail.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> stop(process), "smsservice-stop"));
        // Polls every 100 ms until both ports accept. It checks first whether the process died, so
        // an early exit reports its exit code. After 300 steps it stops the process and fails.
        for (int step = 0; !(accepts(80) && accepts(443)); step++) {
            if (!process.isAlive()) {
                throw new IllegalStateException("The service stand-in exited with code "
                        + process.exitValue() + ".\n" + tail());
            }
            if (step == WAIT_STEPS) {
                stop(process);
                throw new IllegalStateException("The service stand-in did not listen on 127.0.0.1:80 and"
                        + " :443 within 30 s.\n" + tail());
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing, so callers can still see the
                // interrupt.
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while waiting for the service stand-in", e);
            }
        }
    }

    /** The stand-in's log so far (its output, including the mails forget_password would send). */
    public static String log() {
        String log = System.getProperty(STARTED);
        try {
            // Reads the whole file each call; it gives an empty string when nothing was started or
            // the file cannot be read.
            return log == null ? "" : new String(Files.readAllBytes(Paths.get(log)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private static String tail() {
        List<String> lines = List.of(log().split("\n"));
        return "Last lines of " + System.getProperty(STARTED) + ":\n"
                + String.join("\n", lines.subList(Math.max(0, lines.size() - 40), lines.size()));
    }

    private static boolean accepts(int port) {
        try (Socket socket = new Socket()) {
            // A TCP connect that succeeds within 500 ms means something listens on the port;
            // try-with-resources closes the socket either way.
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void stop(Process process) {
        // Asks the process to end, allows it 5 seconds, then kills it; an interrupted wait kills
        // it at once.
        process.destroy();
        try {
            if (!process.waitFor(5, TimeUnit.SECONDS)) {
                process.destroyForcibly();
            }
        } catch (InterruptedException e) {
            process.destroyForcibly();
        }
    }
}
