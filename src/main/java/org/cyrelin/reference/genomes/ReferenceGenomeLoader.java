/*
 * Fetches an index file from a reference root URL and, for each non-blank line in it, fetches the
 * named properties file and turns it into a GenomeInformation. Records that lack required fields
 * are logged and dropped. A read failure on one genome file is logged and the loop continues,
 * while a failure on the index ends reading and returns whatever was gathered so far. Only
 * malformed URLs escape as exceptions, and the no-argument overload turns that case into an
 * AssertionError for the fixed default root.
 */
package org.cyrelin.reference.genomes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReferenceGenomeLoader
{
    public static final String DEFAULT_REFERENCE_ROOT = "http://genomes.example/bioinformatics/reference_data/genomeinfo/";

    private static Logger logger = LoggerFactory.getLogger(ReferenceGenomeLoader.class);

    /**
     * Load information about all the reference genomes advertised.
     * @return A list of the reference genomes available at
     *     {@link #DEFAULT_REFERENCE_ROOT}.
     */
    public static List<GenomeInformation> loadReferenceGenomeInfo()
    {
        try
        {
            return loadReferenceGenomeInfo(DEFAULT_REFERENCE_ROOT);
        }
        catch(MalformedURLException me)
        {
            // This should not happen because DEFAULT_REFERENCE_ROOT is a fixed URL.
            throw new AssertionError("Default reference URL '" + DEFAULT_REFERENCE_ROOT + "' should not cause a MalformedURLException", me);
        }
    }

    /**
     * This is the method that does all the work.
     *
     * @param referenceRoot URL for where the reference genome files are hosted.
     * @return A list giving information about reference genomes available from the server.
     * @throws MalformedURLException If {@code referenceRoot}, or a file name listed
     *      in the index, gives a URL value that is malformed.
     */
    public static List<GenomeInformation> loadReferenceGenomeInfo(String referenceRoot)
        throws MalformedURLException
    {
        // Names are joined by plain concatenation, so without the slash a root ending in
        // "genomeinfo" would give "genomeinfoindex2.txt".
        if(!referenceRoot.endsWith("/"))
        {
            referenceRoot = referenceRoot + '/';
        }

        List<GenomeInformation> genomes = new LinkedList<GenomeInformation>();

        // Built outside the try, so a malformed root is thrown to the caller before any connection
        // is attempted.
        URL indexUrl = new URL(referenceRoot + "index2.txt");

        try
        {
            HttpURLConnection indexConnection = (HttpURLConnection)indexUrl.openConnection();
            try
            {
                // Index lines are decoded with the platform default charset, and each line is
                // taken as a file name relative to the root.
                BufferedReader indexReader = new BufferedReader(new InputStreamReader(indexConnection.getInputStream()));

                String referenceFile;
                while((referenceFile = indexReader.readLine()) != null)
                {
                    if(StringUtils.isNotBlank(referenceFile))
                    {
                        // This URL is created outside the inner try, so a malformed entry skips
                        // the per-file handler and goes to the outer catch, which rethrows it.
                        URL referenceUrl = new URL(referenceRoot + referenceFile);
                        try
                        {
                            HttpURLConnection referenceConnection = (HttpURLConnection)referenceUrl.openConnection();
                            try
                            {
                                GenomeInformation info = loadFromProperties(referenceUrl, referenceConnection);
                                // An incomplete record is only logged and dropped, and the loop
                                // goes on.
                                if(info.isIncomplete())
                                {
                                    logger.warn("Genome reference file " + referenceUrl + " does not have all the fields required for a reference genome.");
                                }
                                else
                                {
                                    genomes.add(info);
                                }
                            }
                            finally
                            {
                                // Runs whether parsing succeeds or throws, before the exception
                                // reaches the handler below.
                                referenceConnection.disconnect();
                            }
                        }
                        catch(IOException e)
                        {
                            // Only this genome file is skipped, and reading continues with the
                            // next index line.
                            logger.error("Cannot read reference genome information from " + referenceUrl);
                            logger.error(e.getClass().getName() + ": " + e.getMessage());
                        }
                    }
                }
            }
            finally
            {
                indexConnection.disconnect();
            }
        }
        catch(MalformedURLException e)
        {
            // The handler sits ahead of the IOException handler, which the compiler requires for a
            // subclass, so a malformed URL reaches the caller instead of being logged.
            throw e;
        }
        catch(IOException e)
        {
            // An index failure is logged, not thrown, so the caller receives the genomes read so
            // far, possibly an empty list.
            logger.error("Cannot read reference genome index from " + indexUrl);
            logger.error(e.getClass().getName() + ": " + e.getMessage());
        }

        return genomes;
    }

    /**
     * Decodes the stream as ISO-8859-1, the encoding Properties.load assumes for byte streams, and
     * copies the named keys into a new record; absent keys leave their fields null.
     */
    private static GenomeInformation loadFromProperties(URL referenceUrl, HttpURLConnection referenceConnection)
        throws IOException
    {
        Properties properties = new Properties();
        Reader in = new InputStreamReader(referenceConnection.getInputStream(), StandardCharsets.ISO_8859_1);
        properties.load(in);

        GenomeInformation info = new GenomeInformation();
        info.species           = properties.getProperty(ReferenceGenomeProperties.SCIENTIFIC);
        info.shortSpecies      = properties.getProperty(ReferenceGenomeProperties.ABBREVIATION);
        info.version           = properties.getProperty(ReferenceGenomeProperties.VERSION);
        info.commonName        = properties.getProperty(ReferenceGenomeProperties.COMMON);
        // isAllEmpty is true only when all three values are null or empty, so any single present
        // value, such as url.gtf, makes model true.
        info.model             = !StringUtils.isAllEmpty(properties.getProperty(ReferenceGenomeProperties.GTF),
                                                         properties.getProperty(ReferenceGenomeProperties.KNOWNGENE),
                                                         properties.getProperty(ReferenceGenomeProperties.ENSGENE));
        info.rAnnotationPackage = properties.getProperty(ReferenceGenomeProperties.R_PACKAGE);

        return info;
    }
}
