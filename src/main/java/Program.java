/*
 * Re-runs failed Cucumber tests: args[0] is the Maven project home and args[1] is a folder under
 * C:\failed_tests. The program builds a batch file from the old JUnit report and runs it. It then
 * moves .avi files from the user's Videos folder into target\cucumber and copies the new report
 * back into that folder.
 */
import core.ReRun;
import core.Utilities;

public class Program
{

    public static void main(final String[] args)
    {
        String intro = "\n################################################### \nAbout to run command ";
        // Both arguments must be present, and the constructor parses the report at once, so a
        // missing report fails here before anything runs.
        final ReRun run = new ReRun(args[0], args[1]);
        final String batchFile = run.createBatchFile();
        System.out.println("About to run batch file");
        Utilities.runCommand(batchFile);

        final String from = System.getProperty("user.home") + "\\Videos\\*.avi ";
        final String to = "\"" + run.getMavenProjectHome() + "\\target\\cucumber" + "\"";

        final String moveAviCommand = String.format("move %s %s", from, to);
        System.out.println(intro + moveAviCommand);
        Utilities.runCommand("cmd.exe", "/C", moveAviCommand);

        final String junitFrom = run.getMavenProjectHome() + "\\target\\junit_report.xml";
        // The destination is the same folder the report was read from, so the copied
        // junit_report.xml replaces the one ReRun parsed.
        final String junitTo = "C:\\failed_tests\\" + args[1];
        final String copyJUnitCommand = String.format("copy \"%s\" \"%s\"", junitFrom, junitTo);
        System.out.println(intro + copyJUnitCommand);
        Utilities.runCommand("cmd.exe", "/C", copyJUnitCommand);

    }


}
