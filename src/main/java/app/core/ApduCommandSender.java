/*
 * Carries out card-application operations by sending request messages built from a session's
 * CommandFactory and relaying the server's continuation commands to the local script executor
 * until the server stops asking for more. personalizeApp and queryAppInfo each build one message,
 * hand it to exchangeApdus for the round trips, and then read the final reply. issueApp resets the
 * progress stage and delegates to sendIssueRequest, which repeats the same relay loop inline and
 * also keeps the final reply in the public response field. The SessionContext supplies the
 * factory, the server alias, the ApduHandler, the script executor and error reporting. Failures
 * before the relay loop throw BusinessException or report through session.raiseError, and failures
 * inside it always go through raiseError followed by a false or null return.
 */
package app.core;

import cn.com.fmsh.FM_Exception;
import cn.com.fmsh.communication.message.exception.FMCommunicationMessageException;
import cn.com.fmsh.script.ApduHandler;
import cn.com.fmsh.script.exception.FMScriptHandleException;
import cn.com.fmsh.tsm.business.enums.EnumAppManageOperateType;
import cn.com.fmsh.tsm.business.enums.EnumCardAppType;
import cn.com.fmsh.tsm.business.enums.EnumIssueProcess;
import cn.com.fmsh.tsm.business.exception.BusinessException;

import java.util.Arrays;
import java.util.List;

/**
 * Per-call state lives in mutable public fields (stage, isCancel, response, listener), and every
 * operation overwrites them, so two operations running at the same time on one instance would
 * share and clobber that state.
 */
public class ApduCommandSender implements CardCommandService{
    /**
     * Progress callbacks fire only while this is 0; issueApp sets it back to 0 before each issue,
     * and no shown code assigns any other value.
     */
    public int stage = 0;
    public SessionContext session;
    /**
     * Receives an EnumIssueProcess for each relay round whose step number maps to a known process
     * value; when left null, no progress is reported.
     */
    public ScriptProgressListener listener;
    /**
     * After sendIssueRequest finishes its loop, this holds the full final reply, including the two
     * status bytes; on a longer failure reply it is replaced by the data of that reply's -76
     * segment.
     */
    public byte[] response;
    /**
     * Checked at the top of every continuation round; sendIssueRequest and exchangeApdus both
     * reset it to false on entry, so a value set before a call starts is discarded.
     */
    public boolean isCancel;
    /**
     * May stay null if the factory returns none, which is why every log call below is guarded;
     * issueApp and queryAppInfo retry the lookup when it is null.
     */
    public Logger3 logger3 = null;
    public final String TAG = ApduCommandSender.class.getName();

    /**
     * The session is stored without a null check; each operation tests it later and throws
     * local_business_init_fail if it is null.
     */
    public ApduCommandSender(SessionContext sessionContext) {
        this.session = sessionContext;
        logger3 = LoggerFactory.getInstance().getLogger();
    }
    /**
     * Builds a message of type 8852 that always carries the card SN, plus optional script name,
     * AID, app id and init data segments. It runs the exchange through exchangeApdus and returns
     * true only when ByteUtils.isSuccess accepts the final reply. A missing session, factory, card
     * SN or server alias throws, while build, transport and script failures report through the
     * session and return false.
     */
    @Override
    public boolean personalizeApp(String scriptName, byte[] appId, String aid, byte[] initData) throws BusinessException {
        String actDesc = ByteUtils.decode("",112,106);
        if (this.session == null) {
            if (logger3 != null) {
                logger3.error(TAG, actDesc + TextCatalogB.decode(24,114,""));
            }
            throw new BusinessException(actDesc + TextLookup.decode(5,""), BusinessException.ErrorMessage.local_business_init_fail);
        }

        CommandFactory commandFactory = this.session.getCommandFactory();
        if(commandFactory == null){
            if (logger3 != null) {
                logger3.error(TAG, actDesc + TextCatalogB.decode(3,20,""));
            }
            throw new BusinessException(actDesc + TextLookup.decode(232,""), BusinessException.ErrorMessage.local_message_load_config_fail);
        }

        // The SN comes from the session's CardInfo. A missing CardInfo is only logged here and
        // leaves sn null, so the throw below covers both a null CardInfo and a null SN.
        String sn = null;
        CardInfo cardInfo = this.session.getCardInfo();
        if (cardInfo != null)
            sn = cardInfo.getCardSn();
        else {
            if (logger3 != null)
                logger3.error(TAG, actDesc + TextLookup.decode(2,""));
        }
        if (sn == null) {
            if (logger3 != null)
                logger3.error(TAG, actDesc + TextLookupB.decode("",286,2));
            throw new BusinessException(actDesc + TextCatalogB.decode(2,107,""), BusinessException.ErrorMessage.local_business_para_error);
        }

        ApduMessage message = commandFactory.createMessage(8852);
        byte[] apduCommand = null;

        try {

            // The SN segment is added unconditionally, so it is always the first segment of the
            // message.
            Segment segmentSn = commandFactory.createSegment((byte) -119);
            segmentSn.setStringValue(sn);
            message.addSegment(segmentSn);

            // Unlike the AID and byte-array parameters, the script name is added whenever it is
            // non-null, so an empty string still produces a -79-free 79 segment holding an empty
            // value.
            if(scriptName != null){
                Segment segment4F = commandFactory.createSegment((byte) 79);
                segment4F.setStringValue(scriptName);
                message.addSegment(segment4F);
            }

            if (aid != null && aid.length() > 0) {
                Segment segment68 = commandFactory.createSegment((byte) 104);
                segment68.setStringValue(aid);
                message.addSegment(segment68);
            }

            if (appId != null && appId.length > 0) {
                Segment segmentB1 = commandFactory.createSegment((byte) -79);
                segmentB1.setData(appId);
                message.addSegment(segmentB1);
            }

            if (initData != null && initData.length > 0) {
                Segment segment47 = commandFactory.createSegment((byte) 71);
                segment47.setData(initData);
                message.addSegment(segment47);
            }

            // Serializing can throw FMCommunicationMessageException; that is reported through
            // raiseError rather than thrown, so the caller sees only a false return.
            apduCommand = message.toBytes();
        } catch (FMCommunicationMessageException e) {
            if (logger3 != null)
                logger3.error(TAG,actDesc + FM_Exception.insert(6,42,"")  + ExceptionTextResolver.describe(e));
            // 构建apdu通信指令失败
            this.session.raiseError(actDesc + StringDecoder.decode("",5), BusinessException.ErrorMessage.local_message_message_handle_exception, false);
            return false;
        }

        // The server alias is looked up only after the message has been built, so a build failure
        // is reported before a missing alias would be.
        String serverAlias = this.session.getServerAlias(8852);
        if(serverAlias == null){
            if (logger3 != null)
                logger3.error(TAG, actDesc + TextLookup.decode(4,""));
            throw new BusinessException(actDesc + ByteUtils.decode("",5,103), BusinessException.ErrorMessage.local_app_query_server_fail);
        }
        // A null reply means exchangeApdus has already stopped on an error; any non-null reply is
        // whatever ended its continuation loop, whether or not that is a success status.
        byte[] response = this.exchangeApdus(apduCommand, actDesc, commandFactory, serverAlias);
        if(response == null){
            // exchangeApdus has already raised the error.
            return false;
        }
        boolean isSuccess = ByteUtils.isSuccess(response);
        if(isSuccess){
            if (logger3 != null)
                logger3.debug(TAG, ErrorTextResolver.decode("",2));
            return true;
        }else{
            // A failure reply of two bytes or fewer is treated as a bare status word, and its hex
            // form becomes the ErrorMessage code passed to raiseError.
            if(response.length <=2 ){
                if (logger3 != null)
                    logger3.error(TAG, actDesc + ErrorTextResolver.decode("",2) + ByteUtils.toHex(response));
                this.session.raiseError(actDesc + TextLookupB.decode("",4,23), BusinessException.ErrorMessage.instance(ByteUtils.toHex(response)), false);
                return false;
            }
            //处理服务端返回的错误信息
            try {
                // Longer failure replies are parsed from offset 2 onward as a type 8812 response;
                // for a 10-byte reply, copyOfRange yields bytes 2 through 9, that is, 8 bytes. The
                // -76 segment text is only logged.
                Segment segment = commandFactory.parseResponse(8812, Arrays.copyOfRange(response, 2,response.length)).getSegment(-76);
                if(segment != null){
                    if (logger3 != null)
                        logger3.error(TAG,actDesc + FM_Exception.insert(3,11,"") + segment.getStringValue());
                }
            } catch (FMCommunicationMessageException e) {
                // 这是通信指令非法
                if (logger3 != null)
                    logger3.error(TAG, actDesc + TextLookupB.decode("",268,110) + ExceptionTextResolver.describe(e));
                this.session.raiseError(actDesc + TextLookup.decode(4,""), BusinessException.ErrorMessage.local_message_message_handle_exception, false);
                return false;
            }
        }
        // Reached when a longer failure reply parses without error; in that case no raiseError is
        // made and the caller just gets false.
        return false;
    }

    /**
     * Logger lookup is retried here, and stage is set to 0 so that sendIssueRequest's relay loop
     * reports progress to the listener.
     */
    @Override
    public boolean issueApp(byte[] cardSn, int issueMode, byte[] product, byte[] idFactor) throws BusinessException {
        String actDesc = TextLookupB.decode("",5,51);
        if (logger3 == null)
            logger3 = LoggerFactory.getInstance().getLogger();
        stage = 0;
        boolean isSuccess = sendIssueRequest(issueMode,cardSn,product,idFactor,actDesc);
        return isSuccess;
    }

    /**
     * 查询应用信息
     */
    @Override
    public AppQueryResult queryAppInfo(byte[] productId, EnumCardAppType cardAppType, byte[] cardSn, String force) throws BusinessException {
        //查询应用
        String actDesc = MessageCatalog.decode(5,"");
        if (logger3 == null)
            logger3 = LoggerFactory.getInstance().getLogger();
        if (logger3 != null) {
            logger3.info(TAG, ErrorTextResolver.decode("",4));
        }
        // This empty result is returned when the success reply carries no data, no usable -76
        // segment, or no TLV entries, and also when a longer failure reply parses cleanly; null is
        // returned only after raiseError has been called.
        AppQueryResult appQueryResult = new AppQueryResult();
        if (this.session == null) {
            if (logger3 != null) {
                logger3.error(TAG, actDesc + MessageCatalog.decode(3,""));
            }
            throw new BusinessException(actDesc + ExceptionTextResolver.decode("",5,104), BusinessException.ErrorMessage.local_business_init_fail);
        }

        CommandFactory commandFactory = this.session.getCommandFactory();
        if(commandFactory == null){
            if (logger3 != null) {
                logger3.error(TAG, actDesc + ByteUtils.decode("",208,95));
            }
            throw new BusinessException(actDesc + FM_Exception.insert(3,85,""), BusinessException.ErrorMessage.local_message_load_config_fail);
        }

        // Each optional input adds its segment only when non-null and, for arrays and strings,
        // non-empty; the -69 operation-type segment below is always added.
        ApduMessage message = commandFactory.createMessage(8842);
        byte[] apduCommand = null;

        try {

            if(productId != null && productId.length > 0){
                Segment segment47 = commandFactory.createSegment((byte) 71);
                segment47.setData(productId);
                message.addSegment(segment47);
            }

            // The card app type is sent as its numeric id through setIntValue rather than as
            // bytes.
            if(cardAppType != null){
                Segment segment0E = commandFactory.createSegment((byte) 14);
                segment0E.setIntValue(cardAppType.getId());
                message.addSegment(segment0E);
            }

            if (force != null && force.length() > 0) {
                Segment segment68 = commandFactory.createSegment((byte) 104);
                segment68.setStringValue(force);
                message.addSegment(segment68);
            }

            if (cardSn != null && cardSn.length > 0) {
                Segment segmentSN = commandFactory.createSegment((byte) -79);
                segmentSN.setData(cardSn);
                message.addSegment(segmentSN);
            }

            // The operation-type segment always carries EnumAppManageOperateType.APP_DELETE's id,
            // whatever the other arguments are.
            Segment segmentBB = commandFactory.createSegment((byte) -69);
            segmentBB.setIntValue(EnumAppManageOperateType.APP_DELETE.getId());
            message.addSegment(segmentBB);

            apduCommand = message.toBytes();
        } catch (FMCommunicationMessageException e) {
            if (logger3 != null) {
                logger3.error(TAG, actDesc + ByteUtils.decode("",5,72) + ExceptionTextResolver.describe(e));
            }
            // 构建apdu通信指令失败
            this.session.raiseError(actDesc + MessageCatalog.decode(1,""), BusinessException.ErrorMessage.local_message_message_handle_exception, false);
            return null;
        }

        // As in personalizeApp, the alias lookup for 8842 comes after the message is serialized.
        String serverAlias = this.session.getServerAlias(8842);
        if(serverAlias == null){
            if (logger3 != null) {
                logger3.error(TAG, ErrorTextResolver.decode("",2));
            }
            throw new BusinessException(ErrorTextResolver.decode("",164), BusinessException.ErrorMessage.local_app_query_server_fail);
        }
        byte[] response = this.exchangeApdus(apduCommand, actDesc, commandFactory, serverAlias);
        if(response == null){
            // exchangeApdus has already raised the error.
            return null;
        }
        boolean isSuccess = ByteUtils.isSuccess(response);

        if(isSuccess){
            // A success reply of exactly two bytes carries only a status word, so the still-empty
            // result is returned; this case is logged but raises no error.
            if(response.length == 2){
                //这里不抛异常
                if (logger3 != null) {
                    logger3.error(TAG, MessageCatalog.decode(4,""));
                }
                return appQueryResult;
            }
            try {
                // On success, the whole reply, status bytes included, goes to parseMessage. The
                // failure branch instead strips the first two bytes before calling parseResponse.
                Segment segment = commandFactory.parseMessage(response).getSegment(-76);
                if(segment != null && segment.getData() != null && segment.getData().length > 0){
                    //应用信息
                    List<TlvParser.TlvEntry> tlvEntryList = TlvParser.getInstance().parse(segment.getData(), 1);
                    // An unparseable or empty TLV list is not an error; the caller gets a result
                    // with no fields set.
                    if(tlvEntryList == null || tlvEntryList.size() <= 0){
                        return appQueryResult;
                    }
                    for(TlvParser.TlvEntry entry : tlvEntryList){
                        if(entry != null){
                            // Only the first byte of each tag is compared, and the three checks
                            // are independent. A later entry with the same first tag byte
                            // overwrites an earlier one; for example, two 0x28 entries leave the
                            // version of the second.
                            if(0x0F == entry.getTag()[0]){
                                appQueryResult.setAppId(entry.getValue());
                            }
                            if(0x28 == entry.getTag()[0]){
                                appQueryResult.setVersion(ByteUtils.bytesToInt(entry.getValue()));
                            }
                            if(0x5F == entry.getTag()[0]){
                                appQueryResult.setAid(ByteUtils.toHex(entry.getValue()));
                            }
                        }
                    }
                }
                return appQueryResult;
            } catch (FMCommunicationMessageException e) {
                if (logger3 != null) {
                    logger3.error(TAG, actDesc + StringDecoder.decode("",192) + ExceptionTextResolver.describe(e));
                }
                this.session.raiseError(actDesc + ByteUtils.decode("",6,19), BusinessException.ErrorMessage.local_message_message_handle_exception, false);
                return null;
            }
        }else{
            // A status-only failure reply becomes the error code through its hex string, and null
            // is returned.
            if(response.length <=2 ){
                if (logger3 != null) {
                    logger3.error(TAG, actDesc + StringDecoder.decode("",5) + ByteUtils.toHex(response));
                }
                this.session.raiseError(actDesc + TextCatalogB.decode(1,12,""), BusinessException.ErrorMessage.instance(ByteUtils.toHex(response)), false);
                return null;
            }
            //处理服务端返回的错误信息
            try {
                // The remainder after the two status bytes is parsed as a type 8812 response, and
                // its -76 text is logged. If parsing succeeds, execution falls out of the if/else
                // to the final info log and returns the empty result.
                Segment segment = commandFactory.parseResponse(8812, Arrays.copyOfRange(response, 2,response.length)).getSegment(-76);
                if(segment != null){
                    if (logger3 != null) {
                        logger3.error(TAG,actDesc + MessageCatalog.decode(3,"") + segment.getStringValue());
                    }
                }
            } catch (FMCommunicationMessageException e) {
                // 这是通信指令非法
                if (logger3 != null) {
                    logger3.error(TAG, actDesc + FM_Exception.insert(3,120,"") + ExceptionTextResolver.describe(e));
                }
                this.session.raiseError(actDesc + MessageCatalog.decode(276,""), BusinessException.ErrorMessage.local_message_message_handle_exception, false);
                return null;
            }
        }

        if (logger3 != null) {
            logger3.info(TAG, TextLookupB.decode("",4,64));
        }
        return appQueryResult;
    }

    /**
     * Builds the type 8812 issue request and runs the same relay loop as exchangeApdus inline, but
     * returns a boolean and keeps the final reply in this.response. Success means that the first
     * two bytes of the final reply equal ApduStatus.SUCCESS exactly. Errors found before
     * beginAction throw, and errors after it are reported through raiseError with a false return.
     */
    private final boolean sendIssueRequest(int issueMode, byte[] cardSn, byte[] product, byte[] idFactor, String actDesc) throws BusinessException {
        isCancel = false;

        if (this.session == null) {
            if (logger3 != null) {
                logger3.error(TAG, actDesc + TextLookup.decode(162,""));
            }
            throw new BusinessException(actDesc + TextLookupB.decode("",5,10), BusinessException.ErrorMessage.local_business_init_fail);
        }

        CommandFactory commandFactory = this.session.getCommandFactory();
        if(commandFactory == null){
            if (logger3 != null) {
                logger3.error(TAG, actDesc + FM_Exception.insert(154,41,""));
            }
            throw new BusinessException(actDesc + StringDecoder.decode("",162), BusinessException.ErrorMessage.local_message_load_config_fail);
        }

        // The alias is checked before beginAction, so a missing alias throws without starting an
        // action on the session.
        String serverAlias = this.session.getServerAlias(8812);
        if(serverAlias == null){
            if (logger3 != null) {
                logger3.error(TAG, actDesc + TextCatalogB.decode(5,113,""));
            }
            throw new BusinessException(actDesc + TextLookupB.decode("",198,14), BusinessException.ErrorMessage.local_app_query_server_fail);
        }

        this.session.beginAction(actDesc, serverAlias);

        ApduHandler apduHandler = this.session.getApduHandler();
        if (apduHandler == null) {
            ///< apdu处理逻辑为空
            if (logger3 != null) {
                logger3.warn(TAG, ErrorTextResolver.decode("",2));
            }
            BusinessException.ErrorMessage err = BusinessException. ErrorMessage.local_business_apdu_handler_null;
            this.session.raiseError(TextCatalogB.decode(5,70,""), err, false);
            return false;
        }

        // When apduHandler.a() returns true, the request is abandoned with
        // local_business_apdu_handler_busying before connect is called or anything is sent.
        if (apduHandler.a()) {
            ///< apdu处理忙
            if (logger3 != null) {
                logger3.warn(TAG, TextLookupB.decode("",4,60));
            }
            BusinessException.ErrorMessage err = BusinessException. ErrorMessage.local_business_apdu_handler_busying;
            this.session.raiseError(StringDecoder.decode("",3), err, false);

            return false;
        }

        apduHandler.connect();

        byte[] productCache = product;
        byte[] idFactorCache = idFactor;
        byte[] idFactorTmp = new byte[0];

        // A null or empty product is replaced by an empty array, so the -79 segment is always
        // present, holding zero bytes in that case.
        if(productCache == null || productCache.length < 1){
            ///< product信息为空
            productCache = new byte[0];
        }

        ApduMessage message = commandFactory.createMessage(8812);
        byte[] apduCommand = null;
        try {

            Segment segmentSN = commandFactory.createSegment((byte) -79);
            segmentSN.setData(productCache);
            message.addSegment(segmentSN);

            Segment segmentSMB2 = commandFactory.createSegment((byte) -78);
            segmentSMB2.setIntValue(issueMode);
            message.addSegment(segmentSMB2);

            // The -77 segment always carries the empty idFactorTmp array, while the real idFactor
            // goes into the optional -76 segment below.
            Segment segmentSMAD = commandFactory.createSegment((byte) -77);
            segmentSMAD.setData(idFactorTmp);
            message.addSegment(segmentSMAD);

            Segment segment1303 = commandFactory.createSegment((byte) 17);
            segment1303.setData(cardSn);
            message.addSegment(segment1303);

            // The -76 segment is added only when idFactor has at least one byte, so null and empty
            // idFactor produce the same message.
            if(idFactorCache != null && idFactorCache.length > 0){
                Segment segment48 = commandFactory.createSegment((byte) -76);
                segment48.setData(idFactorCache);
                message.addSegment(segment48);
            }

            apduCommand= message.toBytes();
        } catch (FMCommunicationMessageException e) {
            if (logger3 != null) {
                logger3.error(TAG, MessageCatalog.decode(3,"") + ExceptionTextResolver.describe(e));
            }
            this.session.raiseError(TextLookup.decode(3,""), BusinessException.ErrorMessage.local_message_message_handle_exception, true);
            return false;
        }

        // This first exchange sends the issue request itself; each later exchange in the loop
        // sends the script executor's answer to the previous server command.
        byte[] response = this.session.exchange(apduCommand, actDesc, true, serverAlias);
        if (response == null || response.length < 1) {
            if (logger3 != null) {
                logger3.error(TAG, ByteUtils.decode("",2,15));
            }
            this.session.raiseError(TextLookupB.decode("",4,15), BusinessException.ErrorMessage.local_communication_no_response, true);
            return false;
        } else {
            // Arrays.copyOf pads with zero bytes, so a one-byte reply is compared as that byte
            // followed by 0x00 and cannot throw here.
            byte[] rtnTmp =  Arrays.copyOf(response,2);
            int step = 0;
            int idFactorType = 0;
            // The loop runs while the reply's status equals ApduStatus.CONTINUE. Each round parses
            // the server command, runs it through the script executor, and sends the result back,
            // and it ends on the first reply with any other status.
            while ( Arrays.equals(ApduStatus.CONTINUE,rtnTmp)) {
                if (isCancel) {
                    if (logger3 != null) {
                        logger3.debug(TAG, MessageCatalog.decode(5,""));
                    }
                    this.session.raiseError(StringDecoder.decode("",3), BusinessException.ErrorMessage.local_business_cancel, true);

                    return false;
                } else {
                    Request2 frame = new Request2();
                    Segment segmentA0 = null;
                    Segment segmentA1 = null;
                    Segment segmentA6 = null;
                    Segment segmentA7 = null;

                    ApduMessage message1 = null;
                    try {
                        // The incoming reply is parsed into message1, while the outer message
                        // variable is reused for the outgoing reply of the next exchange.
                        message1 = commandFactory.parseMessage(response);
                        segmentA0 = message1.getSegment(-96);
                        segmentA1 = message1.getSegment(-95);
                        segmentA6 = message1.getSegment(-90);
                        segmentA7 = message1.getSegment(-89);

                        if (segmentA7 != null) {
                            byte[] dataTemp = segmentA7.getData();
                            // Masking with 0xff reads the first byte of the -89 segment as
                            // unsigned; a byte of -1 gives step 255 rather than -1. When the
                            // segment is absent, step keeps its value from the previous round.
                            step = dataTemp[0] & 0xff;
                        }

                        // The outgoing type 9001 message echoes the -90 and -89 segments received
                        // from the server, and the executor's answer is appended after them
                        // further down.
                        message = commandFactory.createMessage(9001);
                        message.addSegment(segmentA6);
                        message.addSegment(segmentA7);

                    } catch (FMCommunicationMessageException e) {
                        if (logger3 != null) {
                            logger3.error(ExceptionTextResolver.decode("",1,28), actDesc + ErrorTextResolver.decode("",2) + ExceptionTextResolver.describe(e));
                        }
                        ///< 构建apdu通信指令失败
                        this.session.raiseError(TextCatalogB.decode(5,75,""), BusinessException.ErrorMessage.local_message_command_data_invaild, true);
                        return false;
                    }

                    ///< 封装
                    if (segmentA0 != null) {
                        idFactorType = 0;
                    }
                    // A -95 segment takes precedence over -96: it becomes the frame source, and
                    // idFactorType 1 later selects toErrorResponseSegment. When a round carries
                    // neither segment, idFactorType keeps its value from the previous round.
                    if (segmentA1 != null) {
                        segmentA0 = segmentA1;
                        idFactorType = 1;
                    }

                    try {
                        frame.loadSegment(segmentA0);
                    } catch (FMCommunicationMessageException e) {
                        if (logger3 != null) {
                            logger3.error(TAG, ExceptionTextResolver.decode("",6,107) + ExceptionTextResolver.describe(e));
                        }
                        ///< 这是通信指令非法
                        BusinessException.ErrorMessage err = BusinessException.ErrorMessage.local_communication_invalid_response;
                        this.session.raiseError(ErrorTextResolver.decode("",2), err, true);
                        return false;
                    } catch (FMScriptHandleException e) {
                        if (logger3 != null) {
                            logger3.error(TAG, TextCatalogB.decode(2,17,"") + ExceptionTextResolver.describe(e));
                        }
                        ///< 这是通信指令非法
                        BusinessException.ErrorMessage err = BusinessException.ErrorMessage.local_communication_invalid_response;
                        this.session.raiseError(TextCatalogB.decode(1,80,""), err, true);
                        return false;
                    }

                    ///<执行指令
                    Response2 frameResponse;
                    try {
                        // Executor failures are split. A STOPED exception is reported as
                        // local_business_cancel, and every other exception as
                        // local_message_apdu_execute_exception.
                        frameResponse = session.getScriptExecutor().execute(frame);
                    } catch (FMScriptHandleException e) {
                        if (logger3 != null) {
                            logger3.error(TAG, TextCatalogB.decode(4,33,"") + ExceptionTextResolver.describe(e));
                        }
                        if (FMScriptHandleException.ScriptHandleExceptionType.STOPED == e.getType()) {
                            ///< 流程被停止
                            BusinessException.ErrorMessage err = BusinessException.ErrorMessage.local_business_cancel;
                            this.session.raiseError(TextCatalogB.decode(4,107,""), err, true);
                            return false;
                        }
                        this.session.raiseError(TextLookupB.decode("",206,100), BusinessException.ErrorMessage.local_message_apdu_execute_exception, true);
                        return false;
                    }

                    if (frameResponse == null || frameResponse.getCount() < 1) {
                        if (logger3 != null) {
                            logger3.error(TAG, MessageCatalog.decode(3,""));
                        }
                        this.session.raiseError(TextLookup.decode(116,""), BusinessException.ErrorMessage.local_message_apdu_execute_exception, true);
                        return false;
                    }

                    ///< 通知当前进度
                    if (stage == 0) {
                        EnumIssueProcess process = EnumIssueProcess.instance(step);
                        if (listener != null && process != null) {
                            if (logger3 != null) {
                                logger3.debug(TAG,ExceptionTextResolver.decode("",166,47) + step);
                            }
                            listener.onProgress(process);
                        }
                    }

                    try {
                        // The executor's answer is wrapped with toResponseSegment for a -96
                        // command and with toErrorResponseSegment for a -95 command, which follows
                        // the choice made above.
                        if (idFactorType == 0){
                            message.addSegment(frameResponse.toResponseSegment());
                        } else {
                            message.addSegment(frameResponse.toErrorResponseSegment());
                        }
                        apduCommand = message.toBytes();
                    } catch (FMCommunicationMessageException e) {
                        if (logger3 != null) {
                            logger3.error(TAG, ByteUtils.decode("",2,32) + ExceptionTextResolver.describe(e));
                        }
                        BusinessException.ErrorMessage err = BusinessException.ErrorMessage.local_message_message_handle_exception;
                        this.session.raiseError(TextLookup.decode(5,""), err, true);
                        return false;
                    }

                    if (logger3 != null) {
                        logger3.debug(TAG, TextLookup.decode(176,"") + ByteUtils.toHex(apduCommand));
                        logger3.debug(TAG, ByteUtils.decode("",122,123));
                    }

                    // An empty or null reply at this point ends the whole issue with
                    // local_communication_no_response; there is no retry.
                    response = this.session.exchange(apduCommand, actDesc, true, serverAlias);
                    if (response == null || response.length < 1) {
                        this.session.raiseError(TextLookupB.decode("",4,15), BusinessException.ErrorMessage.local_communication_no_response, true);
                        return false;
                    }

                    // The status is taken again from the new reply, which the while condition uses
                    // to decide whether to run another round.
                    rtnTmp = Arrays.copyOf(response,2);
                }
            }
            // The reply is stored and the session is marked completed before the status is
            // checked, so both happen for failure replies too.
            this.response = response;
            this.session.setCompleted(true);
            boolean isSuccess = Arrays.equals(ApduStatus.SUCCESS,rtnTmp);
            if(isSuccess){
                return true;
            }else{
                // A status-only failure reply becomes the error code through its hex string, as in
                // the other operations.
                if(response.length <=2 ){
                    if (logger3 != null) {
                        logger3.error(TAG, actDesc + StringDecoder.decode("",4) + ByteUtils.toHex(response));
                    }
                    this.session.raiseError(actDesc + TextLookupB.decode("",4,95), BusinessException.ErrorMessage.instance(ByteUtils.toHex(response)), false);
                    return false;
                }
                //处理服务端返回的错误信息

                try {
                    // The body after the two status bytes is parsed as a type 8812 response; a
                    // found -76 segment replaces this.response with its data. That data is logged
                    // as a String in the platform default charset, and the method returns false
                    // below without calling raiseError.
                    Segment segment = commandFactory.parseResponse(8812, Arrays.copyOfRange(response, 2,response.length)).getSegment(-76);
                    if(segment != null){
                        this.response = segment.getData();
                        if (logger3 != null) {
                            logger3.error(TAG, actDesc + ErrorTextResolver.decode("",5) + new String(this.response));
                        }
                    }
                } catch (FMCommunicationMessageException e) {
                    // 这是通信指令非法
                    if (logger3 != null) {
                        logger3.error(TAG, actDesc + MessageCatalog.decode(3,"") + ExceptionTextResolver.describe(e));
                    }
                    this.session.raiseError(actDesc + StringDecoder.decode("",3), BusinessException.ErrorMessage.local_message_message_handle_exception, false);
                    return false;
                }
            }
        }

        // Reached after a longer failure reply that parsed without error, whether or not it had a
        // -76 segment.
        return false;
    }

    /**
     * Sends one prepared request and relays server continuation commands through the script
     * executor until the reply status stops being ApduStatus.CONTINUE. It returns that final reply
     * unchanged, status bytes included, and leaves the success check to the caller. A null return
     * always means raiseError has already been called; a null session throws instead.
     */
    private final byte[] exchangeApdus(byte[] apdu, String actDesc, CommandFactory commandFactory, String serverAlias) throws BusinessException {
        ///< 返回响应数据
        byte[] response;
        // Resetting isCancel here drops any cancel flag left from a previous operation on this
        // instance.
        isCancel = false;

        if (this.session == null) {
            if (logger3 != null) {
                logger3.error(TAG, actDesc + MessageCatalog.decode(1, ""));
            }
            throw new BusinessException(actDesc + ErrorTextResolver.decode("", 2), BusinessException.ErrorMessage.local_business_init_fail);
        }

        // beginAction runs before the handler checks, so the session has already started an action
        // when a null or busy handler makes this method return null.
        this.session.beginAction(actDesc,serverAlias);
        ApduHandler apduHandler = this.session.getApduHandler();
        ///< apdu处理逻辑为空
        if (apduHandler == null) {
            if (logger3 != null) {
                logger3.warn(TAG, FM_Exception.insert(6,86, ""));
            }
            BusinessException.ErrorMessage err = BusinessException.ErrorMessage.local_business_apdu_handler_null;
            this.session.raiseError(MessageCatalog.decode(3, ""), err, false);
            return null;
        }

        ///< apdu处理忙
        if (apduHandler.a()) {
            if (logger3 != null) {
                logger3.warn(TAG, ErrorTextResolver.decode("", 4));
            }
            // When apduHandler.a() returns true, nothing is sent and null is returned after
            // reporting local_business_apdu_handler_busying.
            BusinessException.ErrorMessage err = BusinessException.ErrorMessage.local_business_apdu_handler_busying;
            this.session.raiseError(StringDecoder.decode("",4), err, false);
            return null;
        }

        // connect is called only after both handler checks pass, and immediately before the first
        // exchange.
        apduHandler.connect();//初始化卡片连接
        response = this.session.exchange(apdu, actDesc, true,serverAlias);
        if (response == null || response.length < 1) {
            if (logger3 != null) {
                logger3.error(TAG, MessageCatalog.decode(252,""));
            }
            this.session.raiseError(ErrorTextResolver.decode("",1), BusinessException.ErrorMessage.local_communication_no_response, true);
            return null;
        } else {
            // Padding to two bytes lets a one-byte reply take part in the CONTINUE comparison.
            byte[] rtnTmp =  Arrays.copyOf(response,2);
            int step = 0;
            int idFactorType = 0;
            // Each round repeats the steps of the loop in sendIssueRequest: parse the server
            // command, pick -95 over -96, execute, report progress, then send the answer in a new
            // 9001 message.
            while ( Arrays.equals(ApduStatus.CONTINUE,rtnTmp)) {
                if (isCancel) {
                    ///< 流程被停止
                    this.session.raiseError(ExceptionTextResolver.decode("",6,29), BusinessException.ErrorMessage.local_business_cancel, true);
                    return null;
                } else {
                    Request2 frame = new Request2();
                    Segment segmentA0 = null;
                    Segment segmentA1 = null;
                    Segment segmentA6 = null;
                    Segment segmentA7 = null;

                    ApduMessage message = null;
                    try {
                        message = commandFactory.parseMessage(response);
                        segmentA0 = message.getSegment(-96);
                        segmentA1 = message.getSegment(-95);
                        segmentA6 = message.getSegment(-90);
                        segmentA7 = message.getSegment(-89);

                        // Unlike sendIssueRequest, the step byte is copied into a one-byte array
                        // and converted by ErrorTextResolver.toInt instead of being masked with
                        // 0xff.
                        if (segmentA7 != null) {
                            byte[] dataTemp = segmentA7.getData();
                            byte[] datas = new byte[1];
                            datas[0] = dataTemp[0];
                            step = ErrorTextResolver.toInt(datas);
                        }

                        // The same local message variable first holds the parsed reply and is then
                        // replaced by the outgoing 9001 message, so the parsed segments must be
                        // read before this reassignment.
                        message = commandFactory.createMessage(9001);
                        message.addSegment(segmentA6);
                        message.addSegment(segmentA7);

                    } catch (FMCommunicationMessageException e) {
                        if (logger3 != null) {
                            logger3.error(ErrorTextResolver.decode("",5), actDesc + TextCatalogB.decode(5,117,"") + ExceptionTextResolver.describe(e));
                        }
                        ///< 构建apdu通信指令失败
                        this.session.raiseError(ExceptionTextResolver.decode("",2,88), BusinessException.ErrorMessage.local_message_command_data_invaild, true);
                        return null;
                    }

                    if (segmentA0 != null) {
                        idFactorType = 0;
                    }
                    // If both -96 and -95 segments are present, -95 wins and the answer is later
                    // wrapped as an error response.
                    if (segmentA1 != null) {
                        segmentA0 = segmentA1;
                        idFactorType = 1;
                    }

                    try {
                        frame.loadSegment(segmentA0);
                    } catch (FMCommunicationMessageException e) {
                        if (logger3 != null) {
                            logger3.error(TAG, StringDecoder.decode("",196) + ExceptionTextResolver.describe(e));
                        }
                        ///< 这是通信指令非法
                        BusinessException.ErrorMessage err = BusinessException.ErrorMessage.local_communication_invalid_response;
                        this.session.raiseError(MessageCatalog.decode(274,""), err, true);
                        return null;
                    } catch (FMScriptHandleException e) {
                        if (logger3 != null) {
                            logger3.error(TAG, FM_Exception.insert(2,22,"") + ExceptionTextResolver.describe(e));
                        }
                        ///< 这是通信指令非法
                        BusinessException.ErrorMessage err = BusinessException.ErrorMessage.local_communication_invalid_response;
                        this.session.raiseError(ByteUtils.decode("",4,63), err, true);
                        return null;
                    }
                    Response2 frameResponse;
                    try {
                        frameResponse = session.getScriptExecutor().execute(frame);
                    } catch (FMScriptHandleException e) {
                        if (logger3 != null) {
                            logger3.error(TAG, FM_Exception.insert(5,21,"") + ExceptionTextResolver.describe(e));
                        }
                        if (FMScriptHandleException.ScriptHandleExceptionType.STOPED == e.getType()) {
                            ///< 流程被停止
                            BusinessException.ErrorMessage err = BusinessException.ErrorMessage.local_business_cancel;
                            this.session.raiseError(TextCatalogB.decode(5,102,""), err, true);
                            return null;
                        }
                        this.session.raiseError(StringDecoder.decode("",5), BusinessException.ErrorMessage.local_message_apdu_execute_exception, true);
                        return null;
                    }

                    // An executor result with a count below 1 is treated the same way as an
                    // execution exception.
                    if (frameResponse == null || frameResponse.getCount() < 1) {
                        if (logger3 != null) {
                            logger3.error(TAG, FM_Exception.insert(4,98,""));
                        }
                        this.session.raiseError(TextLookup.decode(4,""), BusinessException.ErrorMessage.local_message_apdu_execute_exception, true);
                        return null;
                    }

                    // Progress reporting depends on the stage field, which only issueApp resets,
                    // so the caller's operation affects whether this fires.
                    if (stage == 0) {
                        EnumIssueProcess process = EnumIssueProcess.instance(step);
                        if (listener != null && process != null) {
                            if (logger3 != null) {
                                logger3.debug(TAG, ExceptionTextResolver.decode("",4,13) + step);
                            }
                            listener.onProgress(process);
                        }
                    }

                    // The wrapped answer is appended after the echoed -90 and -89 segments, and
                    // the serialized bytes replace apdu for the next exchange.
                    try {
                        if (idFactorType == 0) {
                            message.addSegment(frameResponse.toResponseSegment());
                        } else {
                            message.addSegment(frameResponse.toErrorResponseSegment());
                        }
                        apdu = message.toBytes();
                    } catch (FMCommunicationMessageException e) {
                        if (logger3 != null) {
                            logger3.error(TAG, FM_Exception.insert(252,47,""));
                        }
                        this.session.raiseError(StringDecoder.decode("",160), BusinessException.ErrorMessage.local_message_message_handle_exception, true);
                        return null;
                    }

                    if (logger3 != null) {
                        logger3.debug(TAG, ExceptionTextResolver.decode("",104,1) + ByteUtils.toHex(apdu));
                        logger3.debug(TAG, ErrorTextResolver.decode("",300));
                    }

                    // A missing or empty reply stops the loop with local_communication_no_response
                    // and a null return.
                    response = this.session.exchange(apdu, actDesc, true,serverAlias);
                    if (response == null || response.length < 1) {
                        this.session.raiseError(ErrorTextResolver.decode("",1), BusinessException.ErrorMessage.local_communication_no_response, true);
                        return null;
                    }
                    rtnTmp =  Arrays.copyOf(response,2);
                }
            }
            // The session is marked completed whenever the loop ends on a status other than
            // CONTINUE, including failure statuses.
            this.session.setCompleted(true);
        }
        // The returned array is the last reply received, and callers judge its first two bytes
        // themselves.
        return response;
    }

}
