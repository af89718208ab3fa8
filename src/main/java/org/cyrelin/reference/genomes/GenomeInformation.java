/*
 * Holds the descriptive fields of one reference genome, which the loader in this package fills in
 * directly through package-private fields. isIncomplete decides whether the loader keeps the
 * record, and the derived getters build a folder name and a prefix from the stored values.
 */
package org.cyrelin.reference.genomes;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class GenomeInformation implements Serializable
{
    private static final long serialVersionUID = 5748131105063409706L;

    String species;
    String version;
    String shortSpecies;
    String commonName;
    boolean model;
    String rAnnotationPackage;

    /**
     * Package-private constructor; instances are filled in by
     * {@code ReferenceGenomeLoader}.
     */
    GenomeInformation()
    {
    }

    /**
     * A record is incomplete when species, version or short species is null, empty or whitespace
     * only; common name and R package may be missing.
     */
    public boolean isIncomplete()
    {
        return StringUtils.isBlank(species)
                || StringUtils.isBlank(version)
                || StringUtils.isBlank(shortSpecies);
    }

    public String getSpecies()
    {
        return species;
    }

    public String getVersion()
    {
        return version;
    }

    public String getShortSpecies()
    {
        return shortSpecies;
    }

    public String getCommonName()
    {
        return commonName;
    }

    public String getRPackage()
    {
        return rAnnotationPackage;
    }

    public boolean hasModel()
    {
        return model;
    }

    /**
     * Only spaces are replaced, so "Homo sapiens" gives "homo_sapiens".
     */
    public String getSpeciesFolderName()
    {
        return species == null ? null : species.toLowerCase().replace(' ', '_');
    }

    /**
     * Example: shortSpecies "hsa" and version "38" give "hsa.38".
     */
    public String getPrefix()
    {
        return species != null && version != null
                ? shortSpecies + "." + version
                : null;
    }

    @Override
    public String toString()
    {
        return species + "[" + version + "]";
    }
}
