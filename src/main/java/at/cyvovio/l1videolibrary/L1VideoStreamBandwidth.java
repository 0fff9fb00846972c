/*
 * Describes a requested stream bandwidth as one bitrate, a start-end range or a list of bitrates,
 * created only through the static factories, and renders it as a compact string through toString.
 */
package at.cyvovio.l1videolibrary;

import java.util.Arrays;

public class L1VideoStreamBandwidth{

    /**
     * Sample bitrates that can be passed to the factories; nothing restricts input to these
     * values.
     */
    public static final int BANDWIDTH_272 = 272;
    public static final int BANDWIDTH_539 = 539;
    public static final int BANDWIDTH_866 = 866;
    public static final int BANDWIDTH_1694 = 1694;
    public static final int BANDWIDTH_2579 = 2579;


    /**
     * Holds one value for FIXED, two for INTERVAL and any number for VALUES; toString relies on
     * these lengths.
     */
    private int[] values;


    private BandwidthType type = BandwidthType.FIXED;

    private L1VideoStreamBandwidth(BandwidthType type){
        this.type = type;
    }

    public static final L1VideoStreamBandwidth getFixed(int bitrate){
        L1VideoStreamBandwidth bw = new L1VideoStreamBandwidth(BandwidthType.FIXED);
        bw.values = new int[]{bitrate};
        return bw;
    }

    public static final L1VideoStreamBandwidth getInterval(int start, int end){
        L1VideoStreamBandwidth bw = new L1VideoStreamBandwidth(BandwidthType.INTERVAL);
        bw.values = new int[]{start, end};
        return bw;
    }

    public static final L1VideoStreamBandwidth getValues(int ... values){
        L1VideoStreamBandwidth bw = new L1VideoStreamBandwidth(BandwidthType.VALUES);
        // The varargs array is stored without copying, so later changes to an array passed in
        // directly show up in toString.
        bw.values = values;
        return bw;
    }

    @Override
    public String toString(){
        String s;

        switch (type){

            case FIXED:

                s = "" + values[0];

                break;

            case INTERVAL:

                s = values[0] + "-" + values[1];

                break;

            case VALUES:

                // Arrays.toString gives [272, 866], and removing spaces and brackets leaves
                // 272,866. An empty list gives an empty string.
                s = Arrays.toString(values).replaceAll(" |\\[|\\]", "");

                break;

            default:

                s = super.toString();
        }

        return s;
    }


    private enum BandwidthType{FIXED, INTERVAL, VALUES}
}
