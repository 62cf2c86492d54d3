/*
 * An unchecked IllegalArgumentException subtype that carries only a message.
 */
package tv.sdk.network;

public class ConfigArgumentException extends IllegalArgumentException {
  public ConfigArgumentException(String s) {
    super(s);
  }
}
