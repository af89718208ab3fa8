/*
 * Tests ReferenceGenomeLoader against a local server that is started once before all tests and
 * stopped after them. Each test takes its URL from the shared root and port. A first test gives
 * the root explicitly, a second reaches the default root through the proxy properties, and a third
 * checks a root with no index and an unknown protocol. The first two share the same expected
 * genomes through assertGenomesListed.
 */
package org.cyrelin.reference.genomes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs the loader against the JDK's HTTP server on localhost, which serves the files below by
 * request path and answers 404 for any other.
 */
public class ReferenceGenomeLoaderTest
{
    /**
     * Both the index and each genome file are looked up under this one directory, so the loader
     * has to join the names from the index onto the root it was given.
     */
    private static final String GENOMES = "/bioinformatics/reference_data/genomeinfo/";

    /**
     * The index lists four complete genomes, a blank line, three incomplete genomes and one file
     * that the server does not have. A complete genome also stands at the root itself, which a
     * blank line fetched as a file name would add.
     */
    private static final Map<String, String> FILES = Map.of(
        GENOMES + "index2.txt", "hsa\n\nnospecies\nmmu\nnoversion\ndre\nblankabbreviation\nmissing\nsce\n",
        GENOMES, genome("Root", "r", "1"),
        GENOMES + "hsa", genome("Homo sapiens", "hsa", "GRCh38") + "name.common=Human\nurl.gtf=x\nrpackage=org.Hs.eg.db\n",
        GENOMES + "mmu", genome("Mus musculus", "mmu", "GRCm39") + "url.knowngene=x\n",
        GENOMES + "dre", genome("Danio rerio", "dre", "GRCz11") + "url.ensgene=x\n",
        GENOMES + "sce", genome("Saccharomyces cerevisiae", "sce", "R64") + "url.gtf=\n",
        GENOMES + "nospecies", "abbreviation=mmu\nversion=GRCm39\n",
        GENOMES + "noversion", "name.scientific=Mus musculus\nabbreviation=mmu\n",
        GENOMES + "blankabbreviation", genome("Danio rerio", " ", "GRCz11"));

    /**
     * Both fields are set in startServer before any test runs and are then only read.
     */
    private static HttpServer server;

    private static String root;

    @BeforeAll
    static void startServer() throws Exception
    {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange ->
        {
            // A request in proxy form carries an absolute URI, so taking only the path lets it
            // match the same keys as a direct request.
            String file = FILES.get(exchange.getRequestURI().getPath());
            if(file == null)
            {
                // A length of -1 tells the server there is no body.
                exchange.sendResponseHeaders(404, -1);
            }
            else
            {
                byte[] body = file.getBytes(StandardCharsets.ISO_8859_1);
                // The header length is the byte count of the body, which must match exactly what
                // is written next.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            // Both branches reach this close, which ends the exchange so the client sees a
            // finished response.
            exchange.close();
        });
        server.start();
        root = "http://localhost:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stopServer()
    {
        server.stop(0);
    }

    /**
     * Builds the three keys of a genome file, so genome("Root", "r", "1") gives
     * "name.scientific=Root\nabbreviation=r\nversion=1\n".
     */
    private static String genome(String species, String abbreviation, String version)
    {
        return "name.scientific=" + species + "\nabbreviation=" + abbreviation + "\nversion=" + version + "\n";
    }

    private static void assertGenomesListed(List<GenomeInformation> genomes)
    {
        // The genomes follow the index order, and each prints as its scientific name with the
        // version in brackets.
        assertEquals("[Homo sapiens[GRCh38], Mus musculus[GRCm39], Danio rerio[GRCz11], Saccharomyces cerevisiae[R64]]",
                     genomes.toString());
        GenomeInformation human = genomes.get(0);
        assertEquals("hsa", human.getShortSpecies());
        assertEquals("Human", human.getCommonName());
        assertEquals("org.Hs.eg.db", human.getRPackage());
        // The folder is the scientific name in lower case with the space made an underscore, and
        // the prefix joins the abbreviation and the version with a dot.
        assertEquals("homo_sapiens", human.getSpeciesFolderName());
        assertEquals("hsa.GRCh38", human.getPrefix());
        // Any one of the GTF, known gene and Ensembl gene URLs gives a model; an empty one does not.
        assertTrue(human.hasModel());
        assertTrue(genomes.get(1).hasModel());
        assertTrue(genomes.get(2).hasModel());
        assertFalse(genomes.get(3).hasModel());
    }

    @Test
    void loadsCompleteGenomesListedAtRootWithoutTrailingSlash() throws Exception
    {
        // Dropping the trailing slash checks that the loader adds it before the index and genome
        // names.
        assertGenomesListed(ReferenceGenomeLoader.loadReferenceGenomeInfo(root + GENOMES.substring(0, GENOMES.length() - 1)));
    }

    @Test
    void loadsDefaultRootThroughStandardProxySettings()
    {
        // The JDK's URL connections send plain http through this proxy, so the default root is
        // served locally and passes only if its path is GENOMES.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try
        {
            assertGenomesListed(ReferenceGenomeLoader.loadReferenceGenomeInfo());
        }
        finally
        {
            // Clearing in finally keeps the other tests from going through the proxy, even when
            // the assertion fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    void unreadableIndexGivesEmptyListAndUnknownProtocolThrows() throws Exception
    {
        // The server answers 404 for this index, and the loader returns an empty list rather than
        // throwing.
        assertTrue(ReferenceGenomeLoader.loadReferenceGenomeInfo(root + "/nothing/").isEmpty());
        assertThrows(MalformedURLException.class, () -> ReferenceGenomeLoader.loadReferenceGenomeInfo("nosuch://host/"));
    }
}
