/*
 * Holds one message as a numeric id plus a list of segments, checks it against the per-id config
 * from the CodecRegistry, and converts it to and from bytes. Outgoing messages are built with a
 * constructor and addSegment, then serialize validates them and writes the id and segment bytes.
 * Incoming bytes go through initWithBytes or initWithId, which fetch the config and let
 * parseSegments rebuild the segments from TLV entries.
 */
package app.core;

import cn.com.fmsh.FM_Exception;
import cn.com.fmsh.communication.message.exception.FMCommunicationMessageException;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FmMessage implements ApduMessage{
    public Logger logger = LoggerFactory.getInstance().getLogger();
    public String tag = FmMessage.class.getName();
    /**
     * Set at the start of either init method, even when that call then throws, so addSegment
     * refuses to append after any parse attempt.
     */
    public boolean initialized = false;
    public CodecRegistry registry;

    public int id;
    public DeviceConfig config;

    public List<Segment> segments = new ArrayList<>();

    /**
     * Only read by validate: when no config is set, a non-null value here selects getDataConfig
     * instead of getConfig.
     */
    public byte[] cachedBytes;

    public FmMessage(CodecRegistry registry) {
        this.registry = registry;
    }

    public FmMessage(CodecRegistry registry, int id) {
        this.registry = registry;
        this.id = id;
    }

    /**
     * Throws unless validate passes; the result is the id as two bytes followed by each segment's
     * toBytes output in list order, skipping null outputs.
     */
    @Override
    public byte[] serialize() throws FMCommunicationMessageException {
        if (!validate()) {
            throw new FMCommunicationMessageException(FM_Exception.insert(204, 9, ""));
        }

        byte[] bls1 = ErrorTextResolver.intToBytes(this.id, 2);
        Iterator<Segment> segIter = segments.iterator();
        byte[] temp;
        while (segIter.hasNext()) {
            temp = segIter.next().toBytes();
            if (temp != null) {
                bls1 = ByteUtils.concat(bls1, temp);
            }
        }
        return bls1;
    }

    /**
     * Returns the first non-null segment whose id matches, or null; later segments with the same
     * id are never returned.
     */
    @Override
    public Segment getSegment(int id) throws FMCommunicationMessageException {
        Segment segment;

        Iterator<Segment> segIter = segments.iterator();
        while (segIter.hasNext()) {
            segment = segIter.next();
            if (segment != null && id == segment.getId()) {
                return segment;
            }
        }
        return null;
    }

    /**
     * Returns a status instead of throwing: -1 once initialized, -2 for null, 0 after appending.
     * Duplicate ids are accepted here and by validate.
     */
    @Override
    public int addSegment(Segment segment) throws FMCommunicationMessageException {
        if (this.initialized) {
            return -1;
        }

        if (segment == null) {
           return -2;
        }

        segments.add(segment);
        return 0;
    }

    /**
     * Takes the id separately and expects data to hold only segment bytes; initWithBytes instead
     * reads the id from the first two bytes of its input.
     */
    public int initWithId(int id, byte[] data) throws FMCommunicationMessageException {
        this.initialized = true;
        this.id = id;
        this.config = this.registry.getConfig(id);
        if (this.config == null) {
            throw new FMCommunicationMessageException(ByteUtils.decodeText("", 3, 91));
        }

        parseSegments(data);
        return 0;
    }

    public int initWithBytes(byte[] bytes) throws FMCommunicationMessageException {
        byte[] bytesTemp;

        this.initialized = true;
        if (bytes == null || bytes.length < 2) {
            throw new InvalidParameterException(FM_Exception.insert(180, 99, ""));
        }

        bytesTemp = Arrays.copyOf(bytes, 2);
        this.id = ExceptionTextResolver.toInt(ErrorTextResolver.fromBytes(bytesTemp), -1);
        if (this.id == -1) {
            this.segments.clear();
            throw new InvalidParameterException(ExceptionTextResolver.resolve("", 180, 94));
        }

        this.config = this.registry.getConfig(this.id);
        if (this.config == null) {
            throw new FMCommunicationMessageException(ErrorTextResolver.resolve("", 210));
        }

        bytesTemp = Arrays.copyOfRange(bytes, 2, bytes.length);
        parseSegments(bytesTemp);
        return 0;
    }

    /**
     * Checks both directions against the config's segment specs. Example: with spec 1 of
     * requirement 1 and spec 2 otherwise, segments [2] fail because 1 is missing, [1, 3] fail
     * because 3 has no spec, and [1] or [1, 2] pass.
     */
    public boolean validate() {
        SegmentSpec[] segmentSpecs;
        boolean exist = false;

        // A config set by an init method is kept; otherwise it is looked up here and stored for
        // later calls.
        if (this.config == null) {
            if (this.cachedBytes == null) {
                this.config = this.registry.getConfig(this.id);
            } else {
                this.config = this.registry.getDataConfig(this.id);
            }
        }

        if (this.config == null) {
            if (this.logger != null) {
                this.logger.log(this.tag, ExceptionTextResolver.resolve("", 5, 70));
            }
            return false;
        }

        segmentSpecs = this.config.getSegmentSpecs();
        for (SegmentSpec segmentSpec : segmentSpecs) {
            if (segmentSpec.getRequirement() == 1) {
                exist = false;
                for (Segment segment : segments) {
                    if (segment.getId() == segmentSpec.getId()) {
                        exist = true;
                    }
                }

                if (!exist) {
                    if (this.logger != null) {
                        this.logger.log(this.tag, String.format(new StringBuilder(TextLookup.lookup(2, ""))
                                .append(this.id)
                                .append(ByteUtils.decodeText("", 5, 107))
                                .toString(),
                                segmentSpec.getId()));
                    }
                    return false;
                }
            }
        }

        for (Segment segment : this.segments) {
            int segmentId = segment.getId();
            exist = false;
            for (SegmentSpec segmentSpec : segmentSpecs) {
                if (segmentId == segmentSpec.getId()) {
                    exist = true;
                }
            }

            if (!exist) {
                if (this.logger != null) {
                    this.logger.log(this.tag, String.format(ByteUtils.decodeText("", 2, 41), segment.getId()));
                }

                return false;
            }
        }
        return true;
    }

    /**
     * Builds one segment per TLV entry, keyed by the first tag byte. It returns normally only
     * after adding every entry; the first segment that is not valid breaks the loop, after which
     * the whole list, including segments added earlier, is cleared and an exception is thrown.
     */
    private final void parseSegments(byte[] segmentData) throws FMCommunicationMessageException {
        List segmentDataEntries = TlvParser.getInstance().parse(segmentData, 1);
        Iterator segmentDataIter = segmentDataEntries.iterator();
        TlvParser.TlvEntry segmentDataEntry;
        Segment segment;
        while (true) {
            if (!segmentDataIter.hasNext()) {
                return;
            }

            segmentDataEntry = (TlvParser.TlvEntry)segmentDataIter.next();
            segment = this.registry.createSegment(segmentDataEntry.getTag()[0], segmentDataEntry.getValue());
            if (!segment.isValid()) {
                break;
            }
            segments.add(segment);
        }

        segments.clear();
        if (logger != null) {
            logger.log(FmMessage.class.getName(), FM_Exception.insert(5, 5, ""));
        }

        throw new FMCommunicationMessageException(TextLookup.lookup(4, ""));
    }
}
