/*
 * Holds the shared set of built-in words that the keyword completion provider offers, and lets
 * other code add more at runtime.
 */
package com.github.peldalor.edql.completion;

import java.util.Arrays;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Sets;

public class LanguageBuiltins {
  /**
   * The word in is listed twice but stored once, since this is a HashSet.
   */
  public static final Set<String> COMPLETION_KEYWORDS = Sets.newHashSet(
      "if",
      "then",
      "elif",
      "else",
      "fi",
      "while",
      "do",
      "done",
      "until",
      "case",
      "in",
      "esac",
      "true",
      "false",
      "function",
      "POST",
      "DELETE",
      "GET",
      "PUT",
      "HOST",
      "KIBANA_HOST",
      "Authorization",
      "Username",
      "Password",
      "ApiKeyId",
      "ApiSessionToken",
      "ApiKeySecret",
      "AWSRegion",
      "Timeout",
      "var",
      "echo",
      "node",
      "cluster",
      "readJSON",
      "writeJSON",
      "for",
      "in"
  );

  private LanguageBuiltins() {
  }

  public static void appendCompletionKeywords(String ... keys) {
    if (keys == null) {
      return;
    }
    // A null array is ignored and null entries are dropped; words already present are not
    // duplicated.
    COMPLETION_KEYWORDS.addAll(Arrays.stream(keys).filter(Objects::nonNull).collect(Collectors.toList()));
  }

}
