/*
 * Turns authentication settings into text and reads them back from parsed EDQL auth expressions.
 * render writes each non-blank setting as one line, a key followed by its double-quoted value.
 * Each extract method picks the first expression whose text contains its key constant, takes that
 * expression's double-quoted string and strips the quotes with removeDoubleQuotes. The key
 * constants are shared by both directions, so the text render writes holds the same keys the
 * extract methods search for.
 */
package com.github.peldalor.edql.runner.visual.utils;

import com.github.peldalor.flex.parser.psi.EDQLAuthExpr;
import com.google.common.collect.ImmutableMap;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.jetbrains.annotations.NotNull;

public class AuthUtil {
    public static final String AUTHORIZATION = "Authorization";
    public static final String USERNAME = "Username";
    public static final String PASSWORD = "Password";
    public static final String API_KEY_ID = "ApiKeyId";
    public static final String API_KEY_SECRET = "ApiKeySecret";
    public static final String AWS_REGION = "AWSRegion";
    public static final String API_SESSION_TOKEN = "ApiSessionToken";

    /**
     * Entries with null, empty or whitespace-only values are dropped, and the rest are joined with
     * the platform line separator; for example {Username: "admin", Password: ""} renders as
     * Username "admin" with no password line, and an all-blank map gives an empty string.
     */
    public static String render(ImmutableMap<String, String> settings) {
        return settings.entrySet().stream()
                .filter(i -> StringUtils.isNotBlank(i.getValue()))
                .map(i -> i.getKey() + " \"" + i.getValue() + "\"")
                .collect(Collectors.joining(System.lineSeparator()));
    }

    /**
     * The match is a substring test on the whole expression text, so the first expression in
     * iteration order that mentions the key wins. The result is null when no expression matches,
     * or when the match has no double-quoted string, because Optional.map turns a null result into
     * an empty Optional.
     */
    public static String extractAuthorization(Collection<EDQLAuthExpr> childrenOfType) {
        return childrenOfType.stream()
                .filter(i -> i.getText().contains(AUTHORIZATION))
                .findFirst()
                .map(EDQLAuthExpr::getDoubleQuotedString)
                .map(AuthUtil::removeDoubleQuotes)
                .orElse(null);
    }

    /**
     * Strips every leading and trailing double quote but leaves inner ones; for example
     * "\"us-east-1\"" becomes us-east-1. Null text becomes an empty string rather than a null
     * return.
     */
    @NotNull
    private static String removeDoubleQuotes(PsiElement i) {
        return ObjectUtils.defaultIfNull(i.getText(), "").replaceAll("^\"+|\"+$", "");
    }

    /**
     * Returns null when no expression text contains Username.
     */
    public static String extractUsername(Collection<EDQLAuthExpr> childrenOfType) {
        return childrenOfType.stream()
                .filter(i -> i.getText().contains(USERNAME))
                .findFirst()
                .map(EDQLAuthExpr::getDoubleQuotedString)
                .map(AuthUtil::removeDoubleQuotes)
                .orElse(null);
    }

    public static String extractPassword(Collection<EDQLAuthExpr> childrenOfType) {
        return childrenOfType.stream()
                .filter(i -> i.getText().contains(PASSWORD))
                .findFirst()
                .map(EDQLAuthExpr::getDoubleQuotedString)
                .map(AuthUtil::removeDoubleQuotes)
                .orElse(null);

    }

    /**
     * The ApiKeyId substring does not occur in ApiKeySecret, so a secret expression is never
     * picked here.
     */
    public static String extractApiKeyId(Collection<EDQLAuthExpr> childrenOfType) {
        return childrenOfType.stream()
                .filter(i -> i.getText().contains(API_KEY_ID))
                .findFirst()
                .map(EDQLAuthExpr::getDoubleQuotedString)
                .map(AuthUtil::removeDoubleQuotes)
                .orElse(null);

    }

    public static String extractApiKeySecret(Collection<EDQLAuthExpr> childrenOfType) {
        return childrenOfType.stream()
                .filter(i -> i.getText().contains(API_KEY_SECRET))
                .findFirst()
                .map(EDQLAuthExpr::getDoubleQuotedString)
                .map(AuthUtil::removeDoubleQuotes)
                .orElse(null);
    }

    public static String extractAwsRegion(Collection<EDQLAuthExpr> childrenOfType) {
        return childrenOfType.stream()
                .filter(i -> i.getText().contains(AWS_REGION))
                .findFirst()
                .map(EDQLAuthExpr::getDoubleQuotedString)
                .map(AuthUtil::removeDoubleQuotes)
                .orElse(null);
    }

    /**
     * Uses the same ApiKeyId filter as extractApiKeyId, so both return the same value for the same
     * input.
     */
    public static String extractAwsApiKeyId(Collection<EDQLAuthExpr> childrenOfType) {
        return childrenOfType.stream()
                .filter(i -> i.getText().contains(API_KEY_ID))
                .findFirst()
                .map(EDQLAuthExpr::getDoubleQuotedString)
                .map(AuthUtil::removeDoubleQuotes)
                .orElse(null);
    }

    /**
     * Uses the same ApiKeySecret filter as extractApiKeySecret, so both return the same value for
     * the same input.
     */
    public static String extractAwsApiKeySecret(Collection<EDQLAuthExpr> childrenOfType) {
        return childrenOfType.stream()
                .filter(i -> i.getText().contains(API_KEY_SECRET))
                .findFirst()
                .map(EDQLAuthExpr::getDoubleQuotedString)
                .map(AuthUtil::removeDoubleQuotes)
                .orElse(null);
    }

    /**
     * Returns null when no expression text contains ApiSessionToken.
     */
    public static String extractApiKeySessionToken(Collection<EDQLAuthExpr> childrenOfType) {
        return childrenOfType.stream()
                .filter(i -> i.getText().contains(API_SESSION_TOKEN))
                .findFirst()
                .map(EDQLAuthExpr::getDoubleQuotedString)
                .map(AuthUtil::removeDoubleQuotes)
                .orElse(null);
    }
}
