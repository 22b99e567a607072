/*
 * Declares a session that takes an APDU handler, handles commands and turns a request into a
 * response.
 */
package app.core;

import cn.com.fmsh.script.ApduHandler;
import cn.com.fmsh.script.exception.FMScriptHandleException;

public interface ApduSession {
  void setApduHandler(ApduHandler apduHandler);
  void handle(Command cmd);
  Response2 process(Request2 reqApdu) throws FMScriptHandleException;
}
