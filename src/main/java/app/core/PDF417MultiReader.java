/*
 * Decodes PDF417 barcodes from a binary image. decodeAll asks the detector for candidate symbols.
 * For each set of corner points it runs the scanning decoder with points 4 to 7 and a codeword
 * width range estimated from horizontal distances between paired points. It then wraps the text,
 * raw bytes, points, error correction level and any extra metadata in a result. decode runs this
 * in single-symbol mode and returns the first result.
 */
package app.core;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class attempts to decode a black and white image containing one or more PDF417 symbols.
 *
 */
public final class PDF417MultiReader implements BarcodeReader {


    /**
     * Passes multiple as false, and throws NotFoundException when nothing usable comes back
     * instead of returning null.
     */
    @Override
    public DecodeResult decode(BinaryImage image,
                 Map<DecodeHintType, ?> hints)
            throws NotFoundException, FormatException, ChecksumException {
        DecodeResult[] result = decodeAll(image, hints, false);
        if (result == null ||
                result.length == 0 ||
                result[0] == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        return result[0];
    }

    /**
     * Returns one result per detected point set, in detector order; an empty array is possible
     * when the detector reports no points.
     */
    public static DecodeResult[] decodeAll(BinaryImage image,
                                            Map<DecodeHintType, ?> hints,
                                            boolean multiple) throws NotFoundException, FormatException,
            ChecksumException {
        List<DecodeResult> results = new ArrayList<>();

        PdfDetectorResult detectorResult =
                PdfDetector.detect(image, hints, multiple);

        for (CornerPoint[] points : detectorResult.getPoints()) {
            DecodedData decoderResult = PdfScanningDecoder.decode(detectorResult.getBits(), points[4], points[5], points[6], points[7],
                    computeMinCodewordWidth(points), computeMaxCodewordWidth(points));
            DecodeResult result = new DecodeResult(decoderResult.getText(), decoderResult.getRawBytes(),
                    points, BarcodeFormat.PDF_417);
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getErrorCorrectionLevel());
            // Extra metadata is attached only when the decoder supplied it, so readers of
            // PDF417_EXTRA_METADATA must expect it to be absent.
            ValueCallbacks pdf417ResultMetadata = (ValueCallbacks) decoderResult.getOther();
            if (pdf417ResultMetadata != null) {
                result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
            }
            results.add(result);
        }

        return results.toArray(new DecodeResult[results.size()]);
    }

    /**
     * Pairs points 0 and 4, and 1 and 5, directly, and scales the 6–2 and 7–3 distances by 17/18
     * using integer division after multiplying. Example: x distances 90 and 108 give min(90,
     * 108*17/18 = 102) = 90.
     */
    public static int computeMinCodewordWidth(CornerPoint[] p) {
        return Math.min(Math.min(pairDistance(p[0], p[4]), pairDistance(p[6], p[2]) * 17 / 18),
                Math.min(pairDistance(p[1], p[5]), pairDistance(p[7], p[3]) * 17 / 18));
    }

    /**
     * Same pairing as the minimum, but missing points count as zero, so they never raise the
     * maximum.
     */
    public static int computeMaxCodewordWidth(CornerPoint[] p) {
        return Math.max(Math.max(pairDistanceOrZero(p[0], p[4]), pairDistanceOrZero(p[6], p[2]) * 17 / 18),
                Math.max(pairDistanceOrZero(p[1], p[5]), pairDistanceOrZero(p[7], p[3]) * 17 / 18));
    }

    /**
     * Measures only the horizontal gap, truncated to int; a missing point yields 0, which suits
     * taking a maximum.
     */
    public static int pairDistanceOrZero(CornerPoint a, CornerPoint b) {
        if (a == null || b == null) {
            return 0;
        }
        return (int) Math.abs(a.getX() - b.getX());
    }

    /**
     * A missing point yields Integer.MAX_VALUE, so that pair is effectively ignored when taking a
     * minimum.
     */
    public static int pairDistance(CornerPoint a, CornerPoint b) {
        if (a == null || b == null) {
            return Integer.MAX_VALUE;
        }
        return (int) Math.abs(a.getX() - b.getX());
    }

}
