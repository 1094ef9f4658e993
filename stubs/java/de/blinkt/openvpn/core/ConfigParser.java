// Stand-in for OpenVPN for Android's ConfigParser: the library is not served, so this reads only
// the directives that pick the server (remote, port, proto) and ignores the rest.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class ConfigParser {

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    /** One "remote" line; a null port or protocol falls back to the "port" and "proto" lines. */
    private static final class Remote {
        final String host;
        final Integer port;
        final Boolean udp;

        Remote(String host, Integer port, Boolean udp) {
            this.host = host;
            this.port = port;
            this.udp = udp;
        }
    }

    private final List<Remote> remotes = new ArrayList<>();
    private int defaultPort = 1194;
    private boolean defaultUdp = true;

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader lines = new BufferedReader(reader);
        String inlineBlock = null;
        String line;
        while ((line = lines.readLine()) != null) {
            line = line.trim();
            // Skips inline files such as <ca> ... </ca>.
            if (inlineBlock != null) {
                if (line.equals("</" + inlineBlock + ">")) {
                    inlineBlock = null;
                }
                continue;
            }
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            // A <connection> block is skipped whole here, so its remote is lost, whereas the real
            // parser turns each such block into a connection.
            if (line.startsWith("<") && line.endsWith(">")) {
                inlineBlock = line.substring(1, line.length() - 1);
                continue;
            }
            List<String> words = splitWords(line);
            switch (words.get(0)) {
                case "remote":
                    if (words.size() < 2) {
                        throw new ConfigParseError("remote without a host");
                    }
                    remotes.add(new Remote(words.get(1),
                            words.size() > 2 ? parsePort(words.get(2)) : null,
                            words.size() > 3 ? parseUdp(words.get(3)) : null));
                    break;
                case "port":
                    defaultPort = parsePort(argument(words));
                    break;
                case "proto":
                    defaultUdp = parseUdp(argument(words));
                    break;
                default:
                    break;
            }
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        if (remotes.isEmpty()) {
            throw new ConfigParseError("No remote in the config");
        }
        // Only the server list is filled; the real parser also sets keys, certificates,
        // authentication and routing from the config.
        VpnProfile profile = new VpnProfile();
        profile.mConnections = new Connection[remotes.size()];
        for (int i = 0; i < remotes.size(); i++) {
            Remote remote = remotes.get(i);
            profile.mConnections[i] = new Connection(remote.host,
                    remote.port != null ? remote.port : defaultPort,
                    remote.udp != null ? remote.udp : defaultUdp);
        }
        return profile;
    }

    /** Words up to a trailing "#" or ";" comment. */
    private static List<String> splitWords(String line) {
        List<String> words = new ArrayList<>();
        // Quotes and backslashes stay as plain characters, so a quoted argument keeps its quote
        // marks; the real parser treats them as quoting and escapes.
        for (String word : line.split("\\s+")) {
            if (word.startsWith("#") || word.startsWith(";")) {
                break;
            }
            words.add(word);
        }
        return words;
    }

    private static String argument(List<String> words) throws ConfigParseError {
        if (words.size() < 2) {
            throw new ConfigParseError(words.get(0) + " without a value");
        }
        return words.get(1);
    }

    private static int parsePort(String text) throws ConfigParseError {
        try {
            int port = Integer.parseInt(text);
            if (port >= 1 && port <= 65535) {
                return port;
            }
        } catch (NumberFormatException ignored) {
            // Reported below.
        }
        throw new ConfigParseError("Bad port: " + text);
    }

    /** udp, udp4, udp6 are UDP; tcp, tcp-client and their 4/6 forms are TCP. */
    private static boolean parseUdp(String proto) throws ConfigParseError {
        if (proto.equals("udp") || proto.equals("udp4") || proto.equals("udp6")) {
            return true;
        }
        if (proto.matches("tcp[46]?(-client)?")) {
            return false;
        }
        throw new ConfigParseError("Unsupported proto: " + proto);
    }
}
