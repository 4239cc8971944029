package cyvalia.client;

/**
 * Filters the output of Java2TADD.
 */
class JAVA2TADDResult extends BasicResult {
  /**
   * Shadows BasicResult.error; getError returns this field, not the inherited one.
   */
  private String error;

  /**
   * Method getting the last error message
   */
  public String getError() {
    return error;
  }

  public void filter(String out) throws Exception {
    System.out.println("FILTER::::" + out);
    // Appended without a newline.
    console.append(out);
    // Case-insensitive check, so the first match throws before the second is tested.
    if (out.toLowerCase().contains("error")) {
      error = out;
      throw new Exception("Java2TADD error: " + error);
    }
    if (out.toLowerCase().contains("could not construct")) {
      error = out;
      throw new Exception("Java2TADD error: " + error);
    }
  }
}
