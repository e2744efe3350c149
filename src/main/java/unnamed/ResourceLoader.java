package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Image;

// Reads the game's images and data files from the root of the jar.
public final class ResourceLoader {
    public final Image loadImage(final String name) {
        try {
            return Image.createImage("/" + name);
        }
        catch (IOException e) {
            // Every resource ships with the game, so a missing one is a broken build.
            throw new RuntimeException("cannot load /" + name + ": " + e);
        }
    }

    public final byte[] loadData(final String name) {
        final InputStream in = this.getClass().getResourceAsStream("/" + name);
        if (in == null) {
            throw new RuntimeException("cannot load /" + name);
        }
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] chunk = new byte[1024];
            int n;
            while ((n = in.read(chunk)) > 0) {
                out.write(chunk, 0, n);
            }
            in.close();
            return out.toByteArray();
        }
        catch (IOException e) {
            throw new RuntimeException("cannot read /" + name + ": " + e);
        }
    }
}
