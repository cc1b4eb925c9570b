/*
 * Tests how the re-run batch file is built from a JUnit report at a fixed path. Each test writes
 * that report and the After hook deletes it, and ProgramTest reuses the path and writer.
 */
package core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReRunTest
{

    public static final String REPORT = "C:\\failed_tests\\test_run\\junit_report.xml";

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    public static void writeReport(final String testcases) throws Exception
    {
        // Wraps the given cases in one testsuite element and overwrites any earlier report; the
        // report's folder must already exist.
        Files.writeString(Paths.get(REPORT), "<testsuite>" + testcases + "</testsuite>");
    }

    @After
    public void removeReport() throws Exception
    {
        Files.deleteIfExists(Paths.get(REPORT));
    }

    private String batchFile() throws Exception
    {
        final String home = new File(folder.getRoot(), "project").getPath();
        final String batchFile = new ReRun(home, "test_run").createBatchFile();
        assertEquals(home + "\\run_failed_tests.bat", batchFile);
        // Replacing the temporary project path with <home> keeps the expected text independent of
        // where the folder was made.
        return Files.readString(Paths.get(batchFile)).replace(home, "<home>");
    }

    @Test
    public void failedTestsAreReRunByName() throws Exception
    {
        writeReport("<testcase name=\"Log in.v2 +  out\"><failure/></testcase><testcase name=\"passes\"/>"
                + "<testcase name=\"Pay [card] (twice)?\"><failure/></testcase>");
        // Each failing name becomes an anchored --name regex with metacharacters escaped and each
        // whitespace run matched by \s+, so the double space gives one \s+; passing cases are left
        // out.
        assertEquals("\ncd /d <home>\ncall mvn clean integration-test -Prun-failed-tests"
                + " -Dcucumber.options=\"--name ^Log\\s+in\\.v2\\s+\\+\\s+out$"
                + " --name ^Pay\\s+\\[card\\]\\s+\\(twice\\)\\?$\"", batchFile());
    }

    @Test
    public void noFailedTestsEchoes() throws Exception
    {
        writeReport("<testcase name=\"passes\"/>");
        assertEquals("\ncd /d <home>\necho No failed tests were found", batchFile());
    }

    @Test
    public void fifteenFailedTestsAreRefused() throws Exception
    {
        // Fifteen failing cases must make batch file creation throw instead of writing a command.
        writeReport("<testcase name=\"fails\"><failure/></testcase>".repeat(15));
        try
        {
            batchFile();
        } catch (final RuntimeException e)
        {
            assertEquals("Too many failed tests why not re-run whole suite", e.getMessage());
            return;
        }
        throw new AssertionError("15 failed tests were not refused");
    }
}
