package co.belvodex.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Writes the dns process's config. The dns process listens on 127.0.0.1 at the local port + 53
 * (where tun2socks sends dns with --dnsgw) and asks the upstream servers through the socks process
 * at the local port.
 */
public class DnsConfigWriter {

    /**
     * @param upstreams comma-separated upstream dns servers
     * @return the absolute path of the written file
     */
    public static String write(File dir, String name, int localPort, String upstreams) throws IOException {
        File file = new File(dir, name);
        String config = String.format(Locale.ENGLISH,
                "listen_ip=127.0.0.1\nlisten_port=%d\nsocks_port=%d\nupstreams=%s\n",
                localPort + 53, localPort, upstreams);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(config);
        }
        return file.getAbsolutePath();
    }
}
