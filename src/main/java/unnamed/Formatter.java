package unnamed;

// Number helpers for the renderer: a scaled sine for swaying sprites and text, and clock times.
public final class Formatter {
    // The sine of an angle in whole degrees, times 10000, so integer code can scale by it:
    // sin(90) is 10000 and sin(270) is -10000.
    public static int sin(final int degrees) {
        return (int) Math.floor(Math.sin(Math.toRadians(degrees)) * 10000 + 0.5);
    }

    // Milliseconds as minutes and two-digit seconds: 83000 gives "1:23".
    public static String format(final long millis) {
        final long seconds = millis / 1000;
        final long rest = seconds % 60;
        return seconds / 60 + (rest < 10 ? ":0" : ":") + rest;
    }
}
