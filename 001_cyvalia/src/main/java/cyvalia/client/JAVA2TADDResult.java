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
    // The translator prints nothing when it succeeds, so any line is its refusal or error.
    if (!out.trim().isEmpty()) {
      error = out;
      throw new Exception("Java2TADD error: " + error);
    }
    if (out.toLowerCase().contains("could not construct")) {
      error = out;
      throw new Exception("Java2TADD error: " + error);
    }
  }
}
