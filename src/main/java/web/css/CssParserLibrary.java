// The CSS-parser, pointer and receiver roles of web.css.CssParser (library code: the SVG
// stylesheet parser), moved here unchanged and left out of the build. The selection-shape role
// stays in CssParser.java.
package web.css;

import util.CharUtil;

import rules.RuleList;

import svg.Attribute;
import svg.Combinator;
import svg.Container;
import svg.CssParseException;
import svg.CssScanner;
import svg.Element;
import svg.MediaType;
import svg.Node;
import svg.PseudoClass;
import svg.Rule;
import svg.RuleSource;
import svg.Selector;
import svg.SimpleSelector;
import svg.Style;
import svg.StyleParser;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.util.Log;

import ui.view.tree.ViewHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import pointer.GradientBounds;

import receivers.EventReceiver;

public final class CssParser {
    // Depending on use: the clip path, the target media type, or a context.
    public Object clipPath;
    // Depending on use: a scratch shape path, the rule source, or a receiver.
    public Object shapePath;
    public boolean active;

    /**
     * Returns the element's position among its parent's children, found by identity. It gives 0
     * when index is below zero, and -1 when ancestors[index] is not the element's parent or the
     * element is not among the children. Callers step to a previous sibling only for a result
     * above 0, so a first child, a 0 and a -1 all end the sibling match.
     */
    public static int siblingIndex(ArrayList ancestors, int index, Element element) {
        if (index < 0) return 0;
        if (ancestors.get(index) != element.parent) return -1;

        Iterator children = element.parent.getChildren().iterator();

        int position;
        for (position = 0; children.hasNext(); ++position) {
            if ((Node) children.next() == element) return position;
        }

        return -1;
    }

    /**
     * Reads a comma-separated list of ASCII-letter words and keeps each one that names a MediaType
     * constant exactly, case included; unknown words are dropped. Example: "all, foo {" yields
     * [all]. It stops at the first non-letter where a word should start, or when
     * skipCommaWhitespace fails, and leaves the scanner there.
     */
    public static ArrayList parseMediaTypes(CssScanner scanner) {
        ArrayList mediaTypes = new ArrayList();

        while (!scanner.isEOF()) {
            boolean atEnd = scanner.isEOF();
            String word = null;
            if (!atEnd) {
                int start = scanner.position;
                String input = (String) scanner.input;
                char ch = input.charAt(start);
                if (ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z') {
                    // The loop body is empty: it advances while advanceChar returns an ASCII
                    // letter (65 to 90 or 97 to 122), leaving position just past the word.
                    for (int next = scanner.advanceChar(); next >= 65 && next <= 90 || next >= 97 && next <= 122; next = scanner.advanceChar()) {
                    }
                    word = input.substring(start, scanner.position);
                } else {
                    // A non-letter gives no word, so the outer loop ends with the position
                    // unchanged.
                    scanner.position = start;
                }
            }

            if (word == null) {
                break;
            }

            try {
                mediaTypes.add(MediaType.valueOf(word));
            } catch (IllegalArgumentException e) {
                // Unknown media types are skipped.
            }

            if (!scanner.skipCommaWhitespace()) {
                break;
            }
        }

        return mediaTypes;
    }

    /**
     * Builds the ancestor chain root first, then matches the parts right to left. The combinator
     * stored on a part says how it relates to the part before it: a part with CHILD needs the part
     * before it on the element's direct parent at lastIndex.
     */
    public static boolean matchesSelector(Selector selector, Element element) {
        ArrayList ancestors = new ArrayList();
        Container parent = element.parent;

        while (parent != null) {
            // Prepending puts the root at index 0 and the element's parent at lastIndex.
            ancestors.add(0, parent);
            parent = ((Node) parent).parent;
        }

        int lastIndex = ancestors.size() - 1;
        int partCount;
        ArrayList parts = selector.parts;
        if (parts == null) {
            partCount = 0;
        } else {
            partCount = parts.size();
        }

        if (partCount == 1) {
            return matchesSimpleSelector((SimpleSelector) selector.parts.get(0), element);
        } else {
            parts = selector.parts;
            if (parts == null) {
                partCount = 0;
            } else {
                partCount = parts.size();
            }

            return matchesSelectorChain(selector, partCount - 1, ancestors, lastIndex, element);
        }
    }

    /**
     * Once the part matches element, the combinator decides where the previous part is tried.
     * DESCENDANT tries it on every ancestor from ancestorIndex down to the root, and CHILD tries
     * it on ancestors[ancestorIndex] alone. Any other combinator tries it on the element just
     * before this one among its siblings, keeping ancestorIndex because siblings share a parent.
     */
    public static boolean matchesSelectorChain(Selector selector, int partIndex, ArrayList ancestors, int ancestorIndex, Element element) {
        SimpleSelector part = (SimpleSelector) selector.parts.get(partIndex);
        if (!matchesSimpleSelector(part, element)) return false;

        Combinator descendant = Combinator.DESCENDANT;
        Combinator combinator = part.combinator;
        if (combinator == descendant) {
            // A first part with DESCENDANT has nothing left to its left, so the match is complete.
            if (partIndex == 0) return true;

            while (ancestorIndex >= 0) {
                if (matchesFromIndex(selector, partIndex - 1, ancestors, ancestorIndex)) {
                    return true;
                }

                --ancestorIndex;
            }

            return false;
        } else {
            if (combinator == Combinator.CHILD) {
                return matchesFromIndex(selector, partIndex - 1, ancestors, ancestorIndex);
            } else {
                int position = siblingIndex(ancestors, ancestorIndex, element);
                return position > 0 ? matchesSelectorChain(selector, partIndex - 1, ancestors, ancestorIndex, (Element) element.parent.getChildren().get(position - 1)) : false;
            }
        }
    }

    /**
     * Works like matchesSelectorChain, but the part is tested on ancestors[ancestorIndex], so the
     * next part to the left is searched from one level higher, at ancestorIndex - 1, for both
     * DESCENDANT and CHILD.
     */
    public static boolean matchesFromIndex(Selector selector, int partIndex, ArrayList ancestors, int ancestorIndex) {
        SimpleSelector part = (SimpleSelector) selector.parts.get(partIndex);
        Element ancestor = (Element) ancestors.get(ancestorIndex);
        if (!matchesSimpleSelector(part, ancestor)) return false;

        Combinator descendant = Combinator.DESCENDANT;
        Combinator combinator = part.combinator;
        if (combinator == descendant) {
            if (partIndex == 0) return true;

            // Tries indices from ancestorIndex - 1 down to 0: starting from 2 it tries 1, then 0,
            // and then fails.
            do {
                if (ancestorIndex <= 0) {
                    return false;
                }

                ancestorIndex--;
            } while (!matchesFromIndex(selector, partIndex - 1, ancestors, ancestorIndex));

            return true;
        } else {
            if (combinator == Combinator.CHILD) {
                return matchesFromIndex(selector, partIndex - 1, ancestors, ancestorIndex - 1);
            } else {
                int position = siblingIndex(ancestors, ancestorIndex, ancestor);
                return position > 0 ? matchesSelectorChain(selector, partIndex - 1, ancestors, ancestorIndex, (Element) ancestor.parent.getChildren().get(position - 1)) : false;
            }
        }
    }

    /**
     * A null tag matches any element; otherwise it must equal the tag name lower-cased with
     * Locale.US, so the selector's tag must already be lower case. Only id and class attributes
     * are understood, and any other attribute name fails the match. Every pseudo-class must then
     * match as well.
     */
    public static boolean matchesSimpleSelector(SimpleSelector selector, Element element) {
        String tag = selector.tag;
        if (tag == null || tag.equals(element.getTagName().toLowerCase(Locale.US))) {
            ArrayList attributes = selector.attributes;
            List classNames;
            if (attributes != null) {
                Iterator attributeIterator = attributes.iterator();

                while (attributeIterator.hasNext()) {
                    Attribute attribute = (Attribute) attributeIterator.next();
                    String name = attribute.name;
                    String value = attribute.value;
                    if (name.equals("id")) {
                        if (!value.equals(element.id)) {
                            return false;
                        }
                    } else {
                        if (!name.equals("class")) {
                            return false;
                        }

                        classNames = element.classNames;
                        // An element with no class names fails any class test.
                        if (classNames == null || !classNames.contains(value)) {
                            return false;
                        }
                    }
                }
            }

            ArrayList pseudoClasses = selector.pseudoClasses;
            if (pseudoClasses != null) {
                Iterator pseudoIterator = pseudoClasses.iterator();
                PseudoClass pseudoClass;

                // Returns true once the iterator is used up; the first pseudo-class that fails
                // leaves the loop and falls through to false.
                do {
                    if (!pseudoIterator.hasNext()) {
                        return true;
                    }

                    pseudoClass = (PseudoClass) pseudoIterator.next();
                } while (pseudoClass.matches(element));
            } else {
                return true;
            }
        }

        return false;
    }

    // Leaves all fields unset.
    public CssParser(int flags) {
    }

    /**
     * Finds the first pointer with this id in the list that the ViewHelper in shapePath holds as
     * primary, and returns its pressed flag; an unknown id gives false.
     */
    public boolean isPointerActive(long id) {
        ArrayList pointers = (ArrayList) ((ViewHelper) this.shapePath).primary;
        Iterator pointerIterator = pointers.iterator();

        GradientBounds pointer;
        do {
            if (!pointerIterator.hasNext()) {
                pointer = null;
                break;
            }

            pointer = (GradientBounds) pointerIterator.next();
        } while (pointer.id != id);

        if (pointer != null) {
            return pointer.pressed;
        } else {
            return false;
        }
    }

    public void parseAtRule(RuleList rules, CssScanner scanner) throws CssParseException {
        String ruleName = scanner.nextIdentifier();
        scanner.skipWhitespace();
        if (ruleName == null) {
            throw new CssParseException("Invalid '@' rule");
        }
        boolean inMediaRule = this.active;
        int depth = 0;
        if (!inMediaRule && ruleName.equals("media")) {
            ArrayList mediaTypes = parseMediaTypes(scanner);
            if (!scanner.consumeChar('{')) {
                throw new CssParseException("Invalid @media rule: missing rule set");
            }
            scanner.skipWhitespace();
            MediaType targetMedia = (MediaType) this.clipPath;
            Iterator mediaIterator = mediaTypes.iterator();

            // The first listed type that is all or the target wins. active is true only while the
            // body is parsed, so nested @media and @import rules inside it are skipped.
            // parseStyleSheet catches parse errors itself, so active is reset after it returns.
            while (true) {
                if (!mediaIterator.hasNext()) {
                    // No matching media type: the rule set is parsed and dropped.
                    parseStyleSheet(scanner);
                    break;
                }

                MediaType mediaType = (MediaType) mediaIterator.next();
                if (mediaType == MediaType.all || mediaType == targetMedia) {
                    this.active = true;
                    rules.addAll(parseStyleSheet(scanner));
                    this.active = false;
                    break;
                }
            }

            // The body must close with '}' unless the input has ended.
            if (!scanner.isEOF() && !scanner.consumeChar('}')) {
                throw new CssParseException("Invalid @media rule: expected '}' at end of rule set");
            }
        } else if (this.active || !ruleName.equals("import")) {
            Log.w("CSSParser", "Ignoring @" + ruleName + " rule");

            // Skip up to the next ';' or the end of the rule's block.
            while (!scanner.isEOF()) {
                int ch = scanner.nextChar();
                // Example: "@font-face { a: b; }" ignores the ';' at depth 1 and stops at the '}'
                // that brings depth back to 0, while "@charset "x";" stops at its ';'.
                if (ch == 59 && depth == 0) {
                    break;
                }
                if (ch == 123) {
                    ++depth;
                    continue;
                }
                if (ch == 125 && depth > 0 && --depth == 0) {
                    break;
                }
            }
        } else {
            // The url( form is tried first; on any failure position returns to start and a quoted
            // string is tried instead. The address that is read is not kept.
            boolean atEnd = scanner.isEOF();
            String url = null;
            if (!atEnd) {
                int start = scanner.position;
                if (scanner.consumeString("url(")) {
                    scanner.skipWhitespace();
                    String value = scanner.nextQuotedString();
                    if (value == null) {
                        StringBuilder builder = new StringBuilder();

                        while (!scanner.isEOF()) {
                            int position = scanner.position;
                            String input = (String) scanner.input;
                            char ch = input.charAt(position);
                            // An unquoted url ends at a quote, a parenthesis, whitespace or a
                            // control character.
                            if (ch == '\'' || ch == '"' || ch == '(' || ch == ')' || CharUtil.isWhitespace(ch) || Character.isISOControl((int) ch)) {
                                break;
                            }

                            ++scanner.position;
                            // After a backslash, an escaped line break is dropped, a hex digit
                            // starts a numeric escape, and any other character is taken literally.
                            if (ch == '\\') {
                                if (scanner.isEOF()) {
                                    continue;
                                }

                                ch = input.charAt(scanner.position++);
                                if (ch == '\n' || ch == '\r' || ch == '\f') {
                                    continue;
                                }

                                // Hex escape of up to six digits.
                                int code = CssScanner.hexValue(ch);
                                if (code != -1) {
                                    // Reads up to five more digits, six in all. Example: "\41"
                                    // gives 4 * 16 + 1 = 65, which is appended as 'A'.
                                    for (int digits = 1; digits <= 5 && !scanner.isEOF(); digits++) {
                                        int digit = CssScanner.hexValue(input.charAt(scanner.position));
                                        if (digit == -1) {
                                            break;
                                        }

                                        ++scanner.position;
                                        code = code * 16 + digit;
                                    }

                                    builder.append((char) code);
                                    continue;
                                }
                            }

                            builder.append((char) ch);
                        }

                        // An empty unquoted url counts as no value.
                        if (builder.length() == 0) {
                            value = null;
                        } else {
                            value = builder.toString();
                        }
                    }

                    if (value == null) {
                        scanner.position = start;
                    } else {
                        scanner.skipWhitespace();
                        // Without the closing ')' the url form is abandoned and the scanner goes
                        // back to start.
                        if (!scanner.isEOF() && !scanner.consumeString(")")) {
                            scanner.position = start;
                        } else {
                            url = value;
                        }
                    }
                }
            }

            if ((url == null ? scanner.nextQuotedString() : url) == null) {
                throw new CssParseException("Invalid @import rule: expected string or url()");
            }

            scanner.skipWhitespace();
            // The import's media list is read only to move past it.
            parseMediaTypes(scanner);
            if (!scanner.isEOF() && !scanner.consumeChar(';')) {
                throw new CssParseException("Invalid @media rule: expected '}' at end of rule set");
            }
        }

        scanner.skipWhitespace();
    }

    /**
     * Returns false when no selector group can be read, which ends parseStyleSheet. Otherwise it
     * reads property: value declarations into one Style until '}' or the end of input. It then
     * adds one Rule per selector, and all of them share that Style and the source in shapePath.
     */
    public boolean parseRuleSet(RuleList rules, CssScanner scanner) throws CssParseException {
        ArrayList selectors = scanner.nextSelectorGroup();
        if (selectors != null && !selectors.isEmpty()) {
            if (scanner.consumeChar('{')) {
                scanner.skipWhitespace();
                Style style = new Style();

                while (true) {
                    String property = scanner.nextIdentifier();
                    scanner.skipWhitespace();
                    if (scanner.consumeChar(':')) {
                        scanner.skipWhitespace();
                        boolean atEnd = scanner.isEOF();
                        String value = null;
                        if (!atEnd) {
                            int start = scanner.position;
                            String input = (String) scanner.input;
                            int ch = input.charAt(start);
                            int end = start;

                            // The value ends at ';', '}', '!' or a line break, without trailing whitespace.
                            for (; ch != -1 && ch != 59 && ch != 125 && ch != 33 && ch != 10 && ch != 13; ch = scanner.advanceChar()) {
                                if (!CharUtil.isWhitespace(ch)) {
                                    // end stays one past the last non-whitespace character, so
                                    // trailing spaces are trimmed: in "red  ;" end stops after 'd'
                                    // and the value is "red".
                                    end = scanner.position + 1;
                                }
                            }

                            // If the scanner did not move, as in "fill: ;", value stays null and
                            // the declaration fails with "Expected property value".
                            if (scanner.position > start) {
                                value = input.substring(start, end);
                            } else {
                                scanner.position = start;
                            }
                        }

                        if (value != null) {
                            scanner.skipWhitespace();
                            // !important is accepted and checked but not recorded; the value is
                            // applied like any other.
                            if (scanner.consumeChar('!')) {
                                scanner.skipWhitespace();
                                if (!scanner.consumeString("important")) {
                                    throw new CssParseException("Malformed rule set: found unexpected '!'");
                                }

                                scanner.skipWhitespace();
                            }

                            // The ';' is optional, so the last declaration before '}' may leave it
                            // out.
                            scanner.consumeChar(';');
                            StyleParser.applyProperty(style, property, value);
                            scanner.skipWhitespace();
                            // Without a '}' or the end of input, the loop goes on to the next
                            // declaration.
                            if (scanner.isEOF() || scanner.consumeChar('}')) {
                                scanner.skipWhitespace();
                                Iterator selectorIterator = selectors.iterator();

                                while (selectorIterator.hasNext()) {
                                    Selector selector = (Selector) selectorIterator.next();
                                    Rule rule = new Rule();
                                    rule.selector = selector;
                                    rule.style = style;
                                    rule.source = (RuleSource) this.shapePath;
                                    rules.add(rule);
                                }

                                return true;
                            }
                            continue;
                        }

                        throw new CssParseException("Expected property value");
                    }

                    throw new CssParseException("Expected ':'");
                }
            } else {
                throw new CssParseException("Malformed rule block: expected '{'");
            }
        } else {
            return false;
        }
    }

    public RuleList parseStyleSheet(CssScanner scanner) {
        RuleList rules = new RuleList(1);

        try {
            while (!scanner.isEOF()) {
                if (scanner.consumeString("<!--") || scanner.consumeString("-->")) {
                    continue;
                }

                if (scanner.consumeChar('@')) {
                    this.parseAtRule(rules, scanner);
                    continue;
                }

                if (!this.parseRuleSet(rules, scanner)) {
                    return rules;
                }
            }
        } catch (CssParseException e) {
            Log.e("CSSParser", "CSS parser terminated early due to error: " + e.getMessage());
        }

        return rules;
    }

    /**
     * Unregisters only while active and then clears it, so a second call does nothing.
     */
    public void unregister() {
        if (this.active) {
            ((Context) this.clipPath).unregisterReceiver((EventReceiver) this.shapePath);
            this.active = false;
        }
    }
}
