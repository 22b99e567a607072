/*
 * Describes equalizer state: preset curves, band frequency ranges and the current curve, with
 * helpers that classify a curve by exact name.
 */
package com.torsazo.tichome.device;

public class EqInfo {
    public Eq[] presets;
    public BandFeqInfo[] bands;
    public Eq current;

    public static final String CUSTOM = "custom";
    public static final String DISABLED = "disabled";
    public static final int ID_CUSTOM = -1;

    public static class Eq {
        public String name;
        public short[] gain;
        public short id;
    }

    public static class BandFeqInfo {
        public int end;
        public int start;
        public int center;
    }

    /**
     * A null eq throws NullPointerException; a null name gives false.
     */
    public static boolean isCustom(Eq eq) {
        return CUSTOM.equals(eq.name);
    }

    public static boolean isDisabled(Eq eq) {
        return DISABLED.equals(eq.name);
    }
}
