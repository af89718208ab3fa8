/**
 * Access to information about the reference genome data available on the
 * internet.
 */
module org.cyrelin.reference.genomes
{
    requires org.apache.commons.lang3;
    requires org.slf4j;

    // Only this package is exported, holding the loader and its results.
    exports org.cyrelin.reference.genomes;
}
