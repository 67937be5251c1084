/*
 * Parses EDQL text into PSI in a core environment without a full IDE. boot registers the file type
 * and parser definition on an application environment and builds the project environment that
 * parse uses for every file; shutdown disposes both. errors gathers the parse error elements, and
 * only asserts that a text parsed cleanly and that its first child has the expected type. The
 * tests check the statement kinds of a sample file, the shape of actions, variables, objects,
 * functions and loops, recovery from broken input, and createActionFromText.
 */
package com.github.peldalor.flex.parser;

import com.github.peldalor.edql.EDQLFileType;
import com.github.peldalor.flex.parser.psi.EDQLActionExpr;
import com.github.peldalor.flex.parser.psi.EDQLArray;
import com.github.peldalor.flex.parser.psi.EDQLAuthExpr;
import com.github.peldalor.flex.parser.psi.EDQLElementType;
import com.github.peldalor.flex.parser.psi.EDQLEchoExpr;
import com.github.peldalor.flex.parser.psi.EDQLExpr;
import com.github.peldalor.flex.parser.psi.EDQLForExpr;
import com.github.peldalor.flex.parser.psi.EDQLFunctionDef;
import com.github.peldalor.flex.parser.psi.EDQLFunctionInvokeExpr;
import com.github.peldalor.flex.parser.psi.EDQLHeaderExpr;
import com.github.peldalor.flex.parser.psi.EDQLIdentifier0;
import com.github.peldalor.flex.parser.psi.EDQLIfelse;
import com.github.peldalor.flex.parser.psi.EDQLImportop;
import com.github.peldalor.flex.parser.psi.EDQLLoadop;
import com.github.peldalor.flex.parser.psi.EDQLMember;
import com.github.peldalor.flex.parser.psi.EDQLObj;
import com.github.peldalor.flex.parser.psi.EDQLOutervar;
import com.github.peldalor.flex.parser.psi.EDQLTypes;
import com.github.peldalor.flex.parser.psi.impl.EDQLPsiImplUtils;
import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.CoreProjectEnvironment;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EDQLParserTest {
    /**
     * Separate disposables for application and project, so shutdown can dispose the project before
     * the application.
     */
    private static final Disposable APP = Disposer.newDisposable();
    private static final Disposable PROJECT = Disposer.newDisposable();
    private static CoreProjectEnvironment env;

    @BeforeAll
    static void boot() {
        System.setProperty("psi.incremental.reparse.depth.limit", "1000");
        CoreApplicationEnvironment appEnv = new CoreApplicationEnvironment(APP);
        // Maps the edql extension to the EDQL file type, which files named a.edql rely on.
        appEnv.registerFileType(EDQLFileType.INSTANCE, "edql");
        appEnv.registerParserDefinition(new EDQLParserDefinition());
        env = new CoreProjectEnvironment(PROJECT, appEnv);
    }

    @AfterAll
    static void shutdown() {
        Disposer.dispose(PROJECT);
        Disposer.dispose(APP);
    }

    private static PsiFile parse(String text) {
        // Each call builds a new in-memory file named a.edql that is not backed by disk.
        return PsiFileFactory.getInstance(env.getProject()).createFileFromText("a.edql", EDQLFileType.INSTANCE, text);
    }

    private static List<PsiErrorElement> errors(PsiFile file) {
        // Copied into a list so the tests can index and stream the errors.
        return List.copyOf(PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class));
    }

    /**
     * Checks only the first child, so text after the first statement is not compared; errors are
     * checked first so a failure shows the first error's description rather than a type mismatch.
     */
    private static <T extends PsiElement> T only(PsiFile file, Class<T> type) {
        PsiElement first = file.getFirstChild();
        assertTrue(errors(file).isEmpty(), () -> errors(file).get(0).getErrorDescription());
        return assertInstanceOf(type, first);
    }

    @Test
    void sampleParsesIntoItsStatements() throws IOException {
        // The path is relative to the working directory, so the test must run from the module
        // root.
        PsiFile file = parse(Files.readString(Path.of("src/test/resources/sample.edql")));
        assertTrue(errors(file).isEmpty());
        // Keeps only EDQL element types, dropping whitespace and other platform nodes, and joins
        // their names in document order.
        String kinds = Arrays.stream(file.getChildren())
                .map(i -> i.getNode().getElementType())
                .filter(EDQLElementType.class::isInstance)
                .map(Object::toString)
                .collect(Collectors.joining(" "));
        assertEquals("HEADER_EXPR HEADER_EXPR AUTH_EXPR AUTH_EXPR OUTERVAR OUTERVAR ACTION_EXPR ACTION_EXPR ACTION_EXPR"
                + " FUNCTION_DEF FUNCTION_INVOKE_EXPR OUTERVAR FOR_EXPR ECHO_EXPR", kinds);
        // findChildOfType returns the first match, so these read the first HEADER and AUTH
        // statements.
        assertEquals("\"http://127.0.0.1:9200\"", PsiTreeUtil.findChildOfType(file, EDQLHeaderExpr.class).getDoubleQuotedString().getText());
        assertEquals("\"elastic\"", PsiTreeUtil.findChildOfType(file, EDQLAuthExpr.class).getDoubleQuotedString().getText());
    }

    @Test
    void actionHasMethodPathAndBodies() {
        // Two JSON bodies follow the path, one per line, as in a bulk request.
        EDQLActionExpr action = only(parse("POST /_bulk?refresh=true\n{\"index\": {}}\n{\"a\": 1}\n"), EDQLActionExpr.class);
        assertEquals("POST", action.getFirstChild().getText());
        assertEquals("/_bulk?refresh=true", action.getIdentifier0().getText());
        assertEquals(2, action.getObjList().size());

        // With no body, the next line is parsed as a separate var statement rather than being
        // absorbed into the action.
        EDQLActionExpr noBody = only(parse("GET idx/_mapping\nvar a = 1"), EDQLActionExpr.class);
        assertTrue(noBody.getObjList().isEmpty());
        assertInstanceOf(EDQLOutervar.class, PsiTreeUtil.getNextSiblingOfType(noBody, EDQLOutervar.class));
    }

    @Test
    void variableUsesSplitIntoNameAndPath() {
        EDQLOutervar outervar = only(parse("var a = $hit/_source/pages, b = $in"), EDQLOutervar.class);
        // reduce keeps the last identifier of the first binding, which is the $hit use rather than
        // the name a.
        EDQLIdentifier0 use = PsiTreeUtil.findChildrenOfType(outervar.getBindList().get(0), EDQLIdentifier0.class).stream()
                .reduce((a, b) -> b).orElseThrow();
        assertEquals(EDQLTypes.DOLLAR, use.getFirstChild().getNode().getElementType());
        assertEquals("hit", use.getKey());
        // The $ use splits at the first slash: key hit, value _source/pages.
        assertEquals("_source/pages", use.getValue());
        assertEquals("$in", outervar.getBindList().get(1).getExpr().getText());

        assertEquals("\"other.edql\"", only(parse("import \"other.edql\""), EDQLImportop.class).getDoubleQuotedString().getText());
        List<EDQLLoadop> loads = List.copyOf(PsiTreeUtil.findChildrenOfType(
                only(parse("var a = readJSON \"data.json\", b = readJSON"), EDQLOutervar.class), EDQLLoadop.class));
        assertEquals("\"data.json\"", loads.get(0).getDoubleQuotedString().getText());
        // readJSON without a file name still parses, and its string is null.
        assertNull(loads.get(1).getDoubleQuotedString());
    }

    @Test
    void objectsAndArraysTakeObjvarsBareKeysAndTrailingCommas() {
        // The object mixes a var declaration, the bare key term, a triple-quoted raw string
        // holding quotes, and trailing commas after the last array item and the last member.
        EDQLObj obj = (EDQLObj) only(parse("{var x = 1, term: [$x, \"\"\"raw \"text\" \"\"\", 2,], \"n\": null,}"), EDQLExpr.class).getFirstChild();
        // The var counts as an objvar, not as one of the members.
        assertEquals(1, obj.getObjinside().getObjvarList().size());
        assertEquals(2, obj.getObjinside().getMembers().getMemberList().size());
        EDQLArray array = PsiTreeUtil.findChildOfType(obj, EDQLArray.class);
        // The trailing comma adds no empty element: $x, the raw string and 2.
        assertEquals(3, array.getExprList().size());
    }

    @Test
    void functionsLoopsAndConditions() {
        EDQLFunctionDef function = only(parse("function f(a, b = 2) {\n echo $a\n}"), EDQLFunctionDef.class);
        assertEquals("f", function.getIdentifier0().getText());
        // Parameter b keeps its default 2 as an expression.
        assertEquals("2", function.getParams().getParamList().get(1).getExpr().getText());

        EDQLFunctionInvokeExpr call = only(parse("f(1, {\"a\": 1})"), EDQLFunctionInvokeExpr.class);
        assertEquals(2, call.getExprList().size());

        // The loop filters with if $x, and its body lies between do and done.
        EDQLForExpr loop = only(parse("for x in [1, 2] if $x do\n echo $x\n done"), EDQLForExpr.class);
        assertEquals("x", loop.getIdentifier0().getText());
        assertEquals("$x", loop.getIfspec().getExpr().getText());
        assertInstanceOf(EDQLEchoExpr.class, PsiTreeUtil.findChildOfType(loop, EDQLEchoExpr.class));

        EDQLIfelse ifelse = PsiTreeUtil.findChildOfType(only(parse("echo if $a then 1"), EDQLEchoExpr.class), EDQLIfelse.class);
        // if $a then 1 without else holds two expressions.
        assertEquals(2, ifelse.getExprList().size());
    }

    @Test
    void brokenLineAndBrokenMemberRecover() {
        String broken = "var = = 3\n";
        PsiFile file = parse("echo 1\n" + broken + "{\"a\" 1, \"b\": 2}\necho 2");
        assertFalse(errors(file).isEmpty());
        // Every error lies either within the first two lines or inside a member, so the broken
        // line and the missing colon after "a" do not spread errors to the statements around them.
        assertTrue(errors(file).stream().allMatch(i -> i.getTextOffset() < "echo 1\n".length() + broken.length()
                || PsiTreeUtil.getParentOfType(i, EDQLMember.class) != null));
        List<EDQLEchoExpr> echoes = PsiTreeUtil.getChildrenOfTypeAsList(file, EDQLEchoExpr.class);
        // Parsing resumes after the broken line, so both echo statements stay direct children of
        // the file.
        assertEquals(List.of("echo 1", "echo 2"), echoes.stream().map(PsiElement::getText).collect(Collectors.toList()));
        // The object still holds both members despite the missing colon in the first.
        assertEquals(2, PsiTreeUtil.findChildOfType(file, EDQLObj.class).getObjinside().getMembers().getMemberList().size());
    }

    @Test
    void actionFromTextIsNullForOtherText() {
        // Request text gives an action, while a statement that is not a request gives null.
        assertNotNull(EDQLPsiImplUtils.createActionFromText(env.getProject(), "POST logs/_search\n{}\n"));
        assertNull(EDQLPsiImplUtils.createActionFromText(env.getProject(), "echo 1"));
    }
}
