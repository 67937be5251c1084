package com.github.peldalor.flex.parser;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.io.CharArrayReader;

import static com.github.peldalor.flex.parser.psi.EDQLTypes.*;

/**
 * EDQL lexer. After an HTTP method the rest of the token up to white space is the request path.
 */
%%

%{
  private int offset;

  public _EDQLLexer() {
    this((java.io.Reader) null);
  }

  @Override
  public void reset(CharSequence buffer, int start, int end, int initialState) {
    offset = start;
    yyreset(new CharArrayReader(buffer.subSequence(start, end).toString().toCharArray()));
    yybegin(initialState);
  }

  public int getTokenStart() {
    return offset + (int) yychar;
  }

  @Override
  public int getTokenEnd() {
    return getTokenStart() + yylength();
  }
%}

%public
%class _EDQLLexer
%implements FlexLexer
%function advance
%type IElementType
%unicode
%char

EOL=\r|\n|\r\n
SPACE=[ \t\f]
WHITE_SPACE=({SPACE}|{EOL})+
LINE_COMMENT="#"[^\r\n]*
DOUBLE_QUOTED_STRING=\"([^\\\"\r\n]|\\[^\r\n])*\"?
TRIPLE_QUOTED_STRING=\"\"\"([^\"]|\"[^\"]|\"\"[^\"])*(\"\"\")?
NUMBER=-?(0|[1-9][0-9]*)(\.[0-9]+)?([eE][+-]?[0-9]+)?
IDENTIFIER=[A-Za-z_@][A-Za-z0-9_\-.@*]*("/"[A-Za-z0-9_\-.@*]*)*

%state PATH, VARIABLE

%%

<PATH> {
  {SPACE}+                { return TokenType.WHITE_SPACE; }
  [^ \t\f\r\n]+           { yybegin(YYINITIAL); return IDENTIFIER; }
  {EOL}                   { yypushback(yylength()); yybegin(YYINITIAL); }
}

<VARIABLE> {IDENTIFIER}     { yybegin(YYINITIAL); return IDENTIFIER; }

<YYINITIAL> {
  {WHITE_SPACE}           { return TokenType.WHITE_SPACE; }
  {LINE_COMMENT}          { return LINE_COMMENT; }
  {TRIPLE_QUOTED_STRING}  { return TRIPLE_QUOTED_STRING; }
  {DOUBLE_QUOTED_STRING}  { return DOUBLE_QUOTED_STRING; }
  {NUMBER}                { return NUMBER; }

  "GET" | "POST" | "PUT" | "DELETE" | "HEAD"  { yybegin(PATH); return METHOD; }
  "HOST" | "Timeout"      { return HEADER_KEY; }
  "Authorization" | "Username" | "Password" | "ApiKeyId" | "ApiKeySecret" | "ApiSessionToken" | "AWSRegion"
                          { return AUTH_KEY; }
  "var"                   { return VAR; }
  "function"              { return FUNCTION; }
  "for"                   { return FOR; }
  "in"                    { return IN; }
  "do"                    { return DO; }
  "done"                  { return DONE; }
  "if"                    { return IF; }
  "then"                  { return THEN; }
  "else"                  { return ELSE; }
  "echo"                  { return ECHO; }
  "import"                { return IMPORT; }
  "readJSON"              { return READ_JSON; }
  "true"                  { return TRUE; }
  "false"                 { return FALSE; }
  "null"                  { return NULL; }

  "$" / [A-Za-z_@]        { yybegin(VARIABLE); return DOLLAR; }
  {IDENTIFIER}            { return IDENTIFIER; }

  "{"                     { return L_CURLY; }
  "}"                     { return R_CURLY; }
  "["                     { return L_BRACKET; }
  "]"                     { return R_BRACKET; }
  "("                     { return L_PAREN; }
  ")"                     { return R_PAREN; }
  ","                     { return COMMA; }
  ":"                     { return COLON; }
  "="                     { return EQ; }
}

[^]                       { return TokenType.BAD_CHARACTER; }
