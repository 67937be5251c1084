/*
 * Offers query parameter names as completion items and turns a chosen name into a quoted key.
 * addTo registers the provider for basic completion under a pattern that matches nearly every PSI
 * element. On each request addCompletions cuts the caret element's text at the caret, and
 * addEDQLCompletions adds every name from CONDITIONS unless that prefix is blank or starts with
 * "$". Each item carries the shared insert handler, which rewrites the inserted word into a key
 * followed by a colon and moves the caret to the value slot.
 */
package com.github.peldalor.edql.completion;

import com.github.peldalor.flex.parser.psi.EDQLTypes;
import com.intellij.codeInsight.completion.BasicInsertHandler;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementDecorator;
import com.intellij.openapi.editor.Editor;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.ElementPatternCondition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ProcessingContext;

import java.util.Set;

import org.apache.commons.compress.utils.Sets;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EDQLConditionCompletionProvider extends CompletionProvider<CompletionParameters> {
    /**
     * Backed by a HashSet, so names repeated in the list below, such as field or query, yield one
     * item each, and items are added in hash order rather than list order. The set is public and
     * mutable, so anything added to it changes later completion lists.
     */
    public static final Set<String> CONDITIONS = Sets.newHashSet(
            "from",
            "size",
            "index_name",
            "index_uuid",
            "ignore_malformed",
            "ignore_z_value",
            "null_value",
            "orientation",
            "coerce",
            "strategy",
            "tree",
            "tree_levels",
            "precision",
            "distance_error_pct",
            "points_only",
            "shape",
            "relation",
            "indexed_shape",
            "id",
            "type",
            "index",
            "path",
            "routing",
            "ignore_unmapped",
            "_name",
            "boost",
            "value",
            "must_not",
            "filter",
            "should",
            "must",
            "minimum_should_match",
            "adjust_pure_negative",
            "positive",
            "negative",
            "negative_boost",
            "cutoff_frequency",
            "minimum_should_match",
            "low_freq_operator",
            "high_freq_operator",
            "disable_coord",
            "analyzer",
            "query",
            "high_freq",
            "low_freq",
            "filter",
            "tie_breaker",
            "queries",
            "field",
            "origin",
            "pivot",
            "field",
            "field",
            "query",
            "value",
            "prefix_length",
            "max_expansions",
            "transpositions",
            "rewrite",
            "type",
            "validation_method",
            "ignore_unmapped",
            "validation_method",
            "distance_type",
            "unit",
            "distance",
            "ignore_unmapped",
            "validation_method",
            "points",
            "ignore_unmapped",
            "strategy",
            "type",
            "values",
            "name",
            "ignore_unmapped",
            "collapse",
            "field",
            "query",
            "max_gaps",
            "ordered",
            "analyzer",
            "filter",
            "use_field",
            "intervals",
            "filter",
            "ordered",
            "intervals",
            "max_gaps",
            "filter",
            "prefix",
            "analyzer",
            "use_field",
            "pattern",
            "analyzer",
            "use_field",
            "prefix_length",
            "transpositions",
            "analyzer",
            "use_field",
            "max_expansions",
            "zero_terms_query",
            "slop",
            "zero_terms_query",
            "zero_terms_query",
            "cutoff_frequency",
            "lenient",
            "fuzzy_transpositions",
            "fuzzy_rewrite",
            "minimum_should_match",
            "operator",
            "max_expansions",
            "prefix_length",
            "analyzer",
            "query",
            "auto_generate_synonyms_phrase_query",
            "fields",
            "like",
            "unlike",
            "max_query_terms",
            "min_term_freq",
            "min_doc_freq",
            "max_doc_freq",
            "min_word_length",
            "max_word_length",
            "stop_words",
            "analyzer",
            "minimum_should_match",
            "boost_terms",
            "include",
            "fail_on_unsupported_field",
            "_index",
            "_type",
            "_id",
            "doc",
            "per_field_analyzer",
            "routing",
            "version",
            "version_type",
            "slop",
            "zero_terms_query",
            "lenient",
            "cutoff_frequency",
            "tie_breaker",
            "fuzzy_rewrite",
            "minimum_should_match",
            "operator",
            "max_expansions",
            "prefix_length",
            "analyzer",
            "type",
            "query",
            "fields",
            "auto_generate_synonyms_phrase_query",
            "fuzzy_transpositions",
            "best_fields",
            "boolean",
            "most_fields",
            "cross_fields",
            "phrase",
            "phrase_prefix",
            "bool_prefix",
            "score_mode",
            "path",
            "query",
            "inner_hits",
            "ignore_unmapped",
            "value",
            "rewrite",
            "case_insensitive",
            "query",
            "fields",
            "default_field",
            "default_operator",
            "analyzer",
            "quote_analyzer",
            "allow_leading_wildcard",
            "max_determinized_states",
            "enable_position_increments",
            "escape",
            "fuzzy_prefix_length",
            "fuzzy_max_expansions",
            "fuzzy_rewrite",
            "phrase_slop",
            "tie_breaker",
            "analyze_wildcard",
            "rewrite",
            "minimum_should_match",
            "quote_field_suffix",
            "lenient",
            "time_zone",
            "type",
            "auto_generate_synonyms_phrase_query",
            "fuzzy_transpositions",
            "lte",
            "gte",
            "to",
            "include_lower",
            "include_upper",
            "gt",
            "lt",
            "time_zone",
            "format",
            "relation",
            "flags_value",
            "max_determinized_states",
            "flags",
            "case_insensitive",
            "rewrite",
            "value",
            "minimum_should_match",
            "analyze_wildcard",
            "lenient",
            "lowercase_expanded_terms",
            "locale",
            "flags",
            "default_operator",
            "analyzer",
            "query",
            "fields",
            "quote_field_suffix",
            "all_fields",
            "auto_generate_synonyms_phrase_query",
            "fuzzy_prefix_length",
            "fuzzy_max_expansions",
            "fuzzy_transpositions",
            "big",
            "little",
            "match",
            "end",
            "match",
            "slop",
            "clauses",
            "in_order",
            "post",
            "pre",
            "dist",
            "exclude",
            "include",
            "clauses",
            "big",
            "little",
            "case_insensitive",
            "value",
            "terms",
            "minimum_should_match_field",
            "minimum_should_match_script",
            "value",
            "wildcard",
            "value",
            "rewrite",
            "case_insensitive",
            "query",
            "multi_value_mode",
            "weight",
            "query",
            "filter",
            "functions",
            "score_mode",
            "boost_mode",
            "max_boost",
            "min_score",
            "query",
            "script",
            "min_score",
            "constant_score",
            "scoring_boolean",
            "constant_score_boolean",
            "top_terms_",
            "top_terms_boost_",
            "top_terms_blended_freqs_",
            "failures",
            "slice_id",
            "total",
            "index",
            "type",
            "routing",
            "op_type",
            "pipeline",
            "version_type",
            "source",
            "dest",
            "max_docs",
            "script",
            "conflicts",
            "id",
            "retaining_sequence_number",
            "timestamp",
            "source",
            "primary_term",
            "version",
            "leases",
            "index-version",
            "files",
            "shard_state_id",
            "snapshots",
            "track_total_hits"

    );

    /**
     * Accepts any PSI element except a leaf whose type is EXPR; addTo uses it to gate this
     * provider.
     */
    public static final ElementPattern<PsiElement> KEYWORD_PATTERN = new KeywordElementPattern();

    /**
     * Hooks this provider into basic completion on the given contributor, gated by
     * KEYWORD_PATTERN.
     */
    void addTo(CompletionContributor contributor) {
        contributor.extend(CompletionType.BASIC, KEYWORD_PATTERN, this);
    }

    @Override
    protected final void addCompletions(
            @NotNull CompletionParameters parameters,
            ProcessingContext context,
            @NotNull CompletionResultSet resultWithoutPrefix) {

        // The position is the element at the caret; only the part typed before the caret decides
        // whether anything is offered.
        final String currentText = findCurrentText(parameters, parameters.getPosition());
        addEDQLCompletions(currentText, parameters, context, resultWithoutPrefix);
    }

    /**
     * Overridable point for the text that findCurrentText cuts; here it is the element's full
     * text.
     */
    protected String findOriginalText(PsiElement element) {
        return element.getText();
    }

    protected String findCurrentText(CompletionParameters parameters, PsiElement element) {
        final String originalText = findOriginalText(element);
        // Distance from the element's start to the caret. Example: element text sizeXYZ starting
        // at offset 100 with the caret at 103 gives 3, so the prefix is siz.
        final int elementOffset = parameters.getOffset() - element.getTextOffset();
        // If the caret lies before the element or at or past its end, the whole text is kept, so
        // substring is never called with an out-of-range index.
        if (elementOffset < 0 || elementOffset >= originalText.length()) {
            return originalText;
        }
        // At offset 0 this yields an empty string, which addEDQLCompletions treats as nothing
        // typed.
        return originalText.substring(0, elementOffset);
    }


    /**
     * Decides only whether to offer the names; it does not filter them by currentText, and
     * matching against the typed prefix is left to the result set.
     */
    protected void addEDQLCompletions(String currentText,
                                      CompletionParameters parameters,
                                      ProcessingContext context,
                                      CompletionResultSet result) {
        // Null, empty and whitespace-only prefixes end here, so a position with nothing typed gets
        // no items.
        if (StringUtils.isBlank(currentText)) {
            return;
        }

        // Text starting with a dollar sign gets no suggestions from this provider.
        if (currentText.startsWith("$")) {
            return;
        }

        for (String keyword : CONDITIONS) {
            // Bold marks these items in the popup; the decorator attaches INSERT_HANDLER without
            // changing the looked-up string.
            LookupElementBuilder element = LookupElementBuilder.create(keyword).bold();
            result.addElement(LookupElementDecorator.withInsertHandler(element, INSERT_HANDLER));
        }
    }

    // Wraps the inserted key in quotes, appends ": ," and places the caret before the comma
    private static final InsertHandler<LookupElement> INSERT_HANDLER = new BasicInsertHandler<LookupElement>() {
        @Override
        public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
            context.getProject();
            final Editor editor = context.getEditor();
            final int startOffset = context.getStartOffset();
            // Captured before any insertion and taken as the end of the inserted name. Example:
            // choosing size at start offset 10 leaves the caret at 14.
            final int initOffset = editor.getCaretModel().getOffset();
            // The opening quote shifts the name right by one, so in the example it now ends at 15.
            editor.getDocument().insertString(startOffset, "\"");

            // Hence the +1: the closing quote, colon, space and comma go at offsets 15 through 18,
            // giving "size": , in the document.
            editor.getDocument().insertString(initOffset + 1, "\": ,");
            // initOffset + 4 is 18, the comma's offset, so the caret lands after the space and
            // before the comma, ready for a value.
            editor.getCaretModel().moveToOffset(initOffset + 4);
        }

    };


    /**
     * Gate for this provider's registration: every PSI element passes except a leaf of type EXPR,
     * and non-PSI objects fail.
     */
    public static class KeywordElementPattern implements ElementPattern<PsiElement> {
        private final static TokenSet rejectedTokens = TokenSet.create(EDQLTypes.EXPR);

        /**
         * The one-argument form rejects everything; only the form taking a ProcessingContext
         * applies the token check.
         */
        public boolean accepts(@Nullable final Object o) {
            return false;
        }

        @Override
        public boolean accepts(@Nullable final Object o, final ProcessingContext context) {
            // reject rejected leaf elements
            if (o instanceof LeafPsiElement &&
                    rejectedTokens.contains(((LeafPsiElement) o).getElementType())) {
                return false;
            }

            // Any other element, leaf or composite, is accepted, so these items can appear almost
            // anywhere in a file.
            if (o instanceof PsiElement) {
                return true;
            }

            return false;
        }

        @Override
        public ElementPatternCondition<PsiElement> getCondition() {
            return null;
        }
    }
}
