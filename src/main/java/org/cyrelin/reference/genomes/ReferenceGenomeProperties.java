/*
 * Holds, as constants, the key names that may appear in a genome's properties file. The class is
 * final with a private constructor, so it can be neither instantiated nor extended.
 */
package org.cyrelin.reference.genomes;

/**
 * Property names used to describe a reference genome.
 */
final class ReferenceGenomeProperties
{
    static final String SCIENTIFIC   = "name.scientific";
    static final String ABBREVIATION = "abbreviation";
    static final String ASSEMBLY     = "assembly";
    static final String VERSION      = "version";
    static final String COMMON       = "name.common";

    static final String FASTA      = "url.fasta";
    /**
     * Together with KNOWNGENE and ENSGENE, this key decides GenomeInformation.hasModel: any
     * non-empty one of the three sets it.
     */
    static final String GTF        = "url.gtf";
    static final String KNOWNGENE  = "url.knowngene";
    static final String ENSGENE    = "url.ensgene";
    static final String XREF       = "url.xref";
    static final String R_PACKAGE  = "rpackage";

    static final String ORDER           = "order";
    static final String MART_NAME       = "martname";
    static final String ENSEMBL_RELEASE = "ensembl.release";

    // Constant class.
    private ReferenceGenomeProperties()
    {
    }
}
