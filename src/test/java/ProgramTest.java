/*
 * Runs the program end to end against a throwaway project and home folder. It checks that the
 * fixed failed-tests report ends up holding the project's own report, and that a video from the
 * home Videos folder appears in the project's cucumber folder.
 */
import static core.ReRunTest.REPORT;
import static core.ReRunTest.writeReport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProgramTest
{

    @Rule
    public final TemporaryFolder home = new TemporaryFolder();

    @Test
    public void videosAndNewReportAreMoved() throws Exception
    {
        final String userHome = System.getProperty("user.home");
        final File project = home.newFolder("project", "target", "cucumber").getParentFile().getParentFile();
        Files.writeString(new File(project, "target/junit_report.xml").toPath(), "<testsuite/>");
        Files.createFile(home.newFolder("Videos").toPath().resolve("scenario.avi"));
        writeReport("<testcase name=\"passes\"/>");
        // Pointing user.home at the temporary root makes the program see its Videos folder; the
        // finally block restores the property and removes the fixed report.
        System.setProperty("user.home", home.getRoot().getPath());
        try
        {
            Program.main(new String[] { project.getPath(), "test_run" });
            assertEquals("<testsuite/>", Files.readString(Paths.get(REPORT)));
        } finally
        {
            System.setProperty("user.home", userHome);
            Files.delete(Paths.get(REPORT));
        }
        assertTrue(new File(project, "target/cucumber/scenario.avi").exists());
    }
}
