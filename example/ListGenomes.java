/*
 * Prints one line per reference genome that ReferenceGenomeLoader reports: the genome's string
 * form, then its common name, file prefix, species folder, whether it has a model and its R
 * package.
 */
import java.net.MalformedURLException;
import java.util.List;

import org.cyrelin.reference.genomes.GenomeInformation;
import org.cyrelin.reference.genomes.ReferenceGenomeLoader;

/**
 * Lists the reference genomes at the root URL given as the argument, or at the default root when
 * there is none.
 */
public class ListGenomes
{
    public static void main(String[] args) throws MalformedURLException
    {
        // A first argument is taken as the root URL; one with an unknown protocol makes the loader
        // throw MalformedURLException, which main passes on.
        List<GenomeInformation> genomes = args.length > 0
                ? ReferenceGenomeLoader.loadReferenceGenomeInfo(args[0])
                : ReferenceGenomeLoader.loadReferenceGenomeInfo();
        for(GenomeInformation genome : genomes)
        {
            System.out.println(genome + ": " + genome.getCommonName()
                               + ", prefix " + genome.getPrefix()
                               + ", folder " + genome.getSpeciesFolderName()
                               + ", model " + genome.hasModel()
                               + ", R package " + genome.getRPackage());
        }
    }
}
