/*
 * Reads a JUnit XML report, picks out every testcase that has a failure child, and writes a
 * Windows batch file that changes into the Maven project and runs integration-test with one
 * Cucumber --name filter per failed case. The constructor stores both paths and parses the report
 * immediately, so doc is ready before any query. createBatchFile calls getMavenCommand, which
 * queries doc through getNodes.
 */
package core;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ReRun
{

    private String reportsLocation;
    private Document doc;
    private String mavenProjectHome;
    private String junitReportPath;

    public ReRun(final String mavenProjectHome, final String junitReportPath)
    {
        setMavenProjectHome(mavenProjectHome);
        // The report path must be set before setDoc on the next line, because setDoc reads
        // junitReportPath.
        this.setJunitReportPath("C:\\failed_tests\\" + junitReportPath + "\\junit_report.xml");
        doc = setDoc();

    }

    public NodeList getNodes(final String xpathString)
    {
        try
        {
            final XPath xpath = XPathFactory.newInstance().newXPath();
            final XPathExpression expr = xpath.compile(xpathString);
            // Any XPath compile or evaluation error is rethrown unchecked, so callers such as
            // getMavenCommand get no partial result.
            return (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
        } catch (final Exception e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public String createBatchFile()
    {
        try
        {
            // FileWriter without append, so each call overwrites the previous batch file.
            final String batchFile = mavenProjectHome + "\\run_failed_tests.bat";
            final File file = new File(batchFile);
            try (final BufferedWriter output = new BufferedWriter(new FileWriter(file)))
            {
                // /d lets cd switch drive as well as directory.
                output.write("\ncd /d " + mavenProjectHome);
                output.write(getMavenCommand());
            }
            return batchFile;
        } catch (final IOException e)
        {
            throw new RuntimeException(e.getLocalizedMessage());
        }
    }

    public Document setDoc()
    {
        try
        {
            final File junitReport = new File(junitReportPath);
            final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // external entities are never resolved when reading the report
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setExpandEntityReferences(false);
            final DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            doc = dBuilder.parse(junitReport);
            return doc;
        } catch (final Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public String getMavenProjectHome()
    {
        return mavenProjectHome;
    }

    public void setMavenProjectHome(final String mavenProjectHome)
    {
        this.mavenProjectHome = mavenProjectHome;
    }

    public void setJunitReportPath(final String junitReportPath)
    {
        this.junitReportPath = junitReportPath;
    }

    public String getMavenCommand()
    {
        final NodeList failures = getNodes("//testcase/failure");
        System.out.println("there were " + failures.getLength() + " matches");
        // This throws after the cd line is already written, so the closed batch file holds only
        // that line.
        if (failures.getLength() > 14)
        {
            throw new RuntimeException("Too many failed tests why not re-run whole suite");
        }
        String maven = "";
        for (int i = 0; i < failures.getLength(); i++)
        {
            // For a testcase named Login works (v1.2), the attribute text name="Login works
            // (v1.2)" loses its quotes and prefix. Regex metacharacters are then escaped, and runs
            // of whitespace become \s+, giving Login\s+works\s+\(v1\.2\).
            String regex = failures.item(i).getParentNode().getAttributes().getNamedItem("name").toString()
                    .replace("\"", "").replace("name=", "").replaceAll("[\\\\.+*?^$()\\[\\]{}|]", "\\\\$0")
                    .replaceAll("\\s+", "\\\\s+");
            // The anchors make each filter match only the whole scenario name, not names that
            // merely contain it.
            regex = "--name ^" + regex + "$";
            maven = maven + " " + regex;
        }

        // With no failures, the batch file only echoes a message instead of starting Maven.
        final String runMavenCommand = maven.isEmpty()
                ? "\necho No failed tests were found"
                : String.format("\ncall mvn clean integration-test -Prun-failed-tests -Dcucumber.options=\"%s\"", maven.trim());
        System.out.println(runMavenCommand);

        return runMavenCommand;
    }
}
