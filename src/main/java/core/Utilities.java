/*
 * Runs an external command, echoing its merged output to standard output, and waits for it to
 * exit.
 */
package core;

import java.io.IOException;

public class Utilities
{

    public static void runCommand(final String... command)
    {
        try
        {
            // A single argument is handed to cmd.exe /C as one shell line.
            final String[] line = command.length == 1 ? new String[] { "cmd.exe", "/C", command[0] } : command;
            final Process process = new ProcessBuilder(line).redirectErrorStream(true).start();
            process.getInputStream().transferTo(System.out);
            process.waitFor();
        } catch (final IOException | InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }
}
