package es.zensavia.transport;

final class TransportTag {
  public TransportTag(String value) {
  }
}
