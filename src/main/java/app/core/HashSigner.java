/*
 * Hashes the key joined with the current time as formatted by KeyStoreHelper.formatTime.
 */
package app.core;

import java.util.Date;

public class HashSigner extends SignerBase {

  public HashSigner(int keys) {
    super(keys);
  }

  @Override
  public String hashWithTimestamp(String key) {
    return Hashing.hash(key + KeyStoreHelper.formatTime(new Date().getTime()));
  }
}
