/*
 * Wraps another ExoPlayer DataSource and decrypts its bytes with AES in CBC mode with PKCS7
 * padding. open builds and initialises a new Cipher from the stored key and iv, wraps upstream in
 * a DataSourceInputStream and that in a CipherInputStream, and reports an unknown length. read
 * then pulls plaintext from that stream, and close drops the stream and closes upstream. The URI,
 * response headers and transfer listeners are passed straight through to upstream.
 */
package app.core;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** DataSource implementation that decrypts data read from an upstream source. */
public class EncryptedDataSource implements DataSource {

  public final DataSource upstream;
  public final byte[] key;
  public final byte[] iv;

  /**
   * Null until open and set back to null by close. read checks it with Checks.checkNotNull, so
   * read must follow a successful open.
   */
  public CipherInputStream cipherInputStream;

  /**
   * Creates a data source that decrypts data read from {@code upstream} by using {@link Cipher}
   * with AES/CBC/PKCS7Padding scheme.
   *
   * @param upstream The upstream data source.
   * @param key The secret key.
   * @param iv The vector of initialization.
   */
  public EncryptedDataSource(DataSource upstream, byte[] key, byte[] iv) {
    this.upstream = upstream;
    this.key = key;
    this.iv = iv;
  }

  @Override
  public final void addTransferListener(TransferListener transferSpec) {
    upstream.addTransferListener(transferSpec);
  }

  @Override
  public final long open(DataSpec openSpec) throws IOException {
    Cipher cipher;
    try {
      // open calls createCipher each time, so every open starts a fresh CBC state. Its checked
      // exceptions are rethrown unchecked.
      cipher = createCipher();
    } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
      throw new RuntimeException(e);
    }
    // The key must have a valid AES length and the IV must be 16 bytes for CBC. Otherwise init
    // throws, and that exception is rethrown wrapped in a RuntimeException.
    SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
    IvParameterSpec ivSpec = new IvParameterSpec(iv);
    try {
      cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
    } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
      throw new RuntimeException(e);
    }
    DataSourceInputStream upstreamDataReader = new DataSourceInputStream(upstream, openSpec);
    cipherInputStream = new CipherInputStream(upstreamDataReader, cipher);
    // Opening here makes upstream open failures surface from open rather than from the first read.
    upstreamDataReader.open();
    // unknown length
    return -1L;
  }

  @Override
  public final int read(byte[] buffer, int offset, int readLength) throws IOException {
    Checks.checkNotNull(cipherInputStream);
    int bytesRead = cipherInputStream.read(buffer, offset, readLength);
    // Any negative count from the cipher stream becomes -1, the DataSource end-of-input value.
    return bytesRead < 0 ? -1 : bytesRead;
  }

  @Override
  public final Uri getUri() {
    return upstream.getUri();
  }

  @Override
  public final Map<String, List<String>> getResponseHeaders() {
    return upstream.getResponseHeaders();
  }

  @Override
  public void close() throws IOException {
    // The null guard makes a second close a no-op, so upstream is closed once per open.
    if (cipherInputStream != null) {
      cipherInputStream = null;
      upstream.close();
    }
  }

  /** Creates the {@link Cipher} instance used to decrypt data. */
  public Cipher createCipher() throws NoSuchPaddingException, NoSuchAlgorithmException {
    return Cipher.getInstance("AES/CBC/PKCS7Padding");
  }

}
