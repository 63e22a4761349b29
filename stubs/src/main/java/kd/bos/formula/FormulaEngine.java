// Stand-in for the host platform: evaluates the formulas the plug-in writes. They hold numbers,
// 'texts', variables (letters, digits, "_" and "."), + - * / with the usual precedence,
// parentheses, unary minus, "=" and "x in ('A','B')". Arithmetic is BigDecimal (Integer and Long
// values count as numbers), division to 34 significant digits; a zero divisor throws
// ArithmeticException. A null or missing variable makes arithmetic null and a comparison false.
package kd.bos.formula;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDBizException;

public class FormulaEngine {
    private static final Map<String, Node> PARSED = new ConcurrentHashMap<>();

    public static Object execExcelFormula(String formula, Map<String, Object> values) {
        Node node = PARSED.get(formula);
        if (node == null) {
            try {
                node = parse(formula);
            } catch (IllegalArgumentException e) {
                throw new KDBizException(e.getMessage());
            }
            PARSED.put(formula, node);
        }
        return node.eval(values);
    }

    /**
     * @throws IllegalArgumentException with a message where the text does not parse
     */
    public static Node parse(String text) {
        Parser parser = new Parser(text);
        Node node = parser.comparison();
        if (parser.pos < parser.tokens.size()) {
            throw new IllegalArgumentException("unexpected '" + parser.tokens.get(parser.pos) + "' in: " + text);
        }
        return node;
    }

    /** A parsed formula. */
    public interface Node {
        Object eval(Map<String, Object> values);

        void collectVars(Set<String> vars);
    }

    private static final class Parser {
        private final String text;
        private final List<String> tokens = new ArrayList<>();
        private int pos;

        Parser(String text) {
            this.text = text;
            int i = 0;
            while (i < text.length()) {
                char c = text.charAt(i);
                int start = i;
                if (Character.isWhitespace(c)) {
                    i++;
                    continue;
                } else if (Character.isDigit(c) || c == '.') {
                    while (i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) {
                        i++;
                    }
                } else if (Character.isLetter(c) || c == '_') {
                    while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_' || text.charAt(i) == '.')) {
                        i++;
                    }
                } else if (c == '\'' || c == '"') {
                    i = text.indexOf(c, i + 1) + 1;
                    if (i == 0) {
                        throw new IllegalArgumentException("unclosed text in: " + text);
                    }
                } else if ("+-*/=(),".indexOf(c) >= 0) {
                    i++;
                } else {
                    throw new IllegalArgumentException("unexpected '" + c + "' in: " + text);
                }
                tokens.add(text.substring(start, i));
            }
        }

        private String peek() {
            return pos < tokens.size() ? tokens.get(pos) : null;
        }

        private String next() {
            if (pos >= tokens.size()) {
                throw new IllegalArgumentException("unexpected end of: " + text);
            }
            return tokens.get(pos++);
        }

        private void expect(String token) {
            if (!token.equals(peek())) {
                throw new IllegalArgumentException("missing '" + token + "' in: " + text);
            }
            pos++;
        }

        Node comparison() {
            Node left = additive();
            if ("=".equals(peek())) {
                pos++;
                Node right = additive();
                return node(values -> same(left.eval(values), right.eval(values)), left, right);
            }
            if ("in".equalsIgnoreCase(peek())) {
                pos++;
                expect("(");
                List<Node> items = new ArrayList<>();
                items.add(primary());
                while (",".equals(peek())) {
                    pos++;
                    items.add(primary());
                }
                expect(")");
                return node(values -> {
                    Object value = left.eval(values);
                    for (Node item : items) {
                        if (same(value, item.eval(values))) {
                            return true;
                        }
                    }
                    return false;
                }, left);
            }
            return left;
        }

        private Node additive() {
            Node node = term();
            while ("+".equals(peek()) || "-".equals(peek())) {
                node = arithmetic(next(), node, term());
            }
            return node;
        }

        private Node term() {
            Node node = unary();
            while ("*".equals(peek()) || "/".equals(peek())) {
                node = arithmetic(next(), node, unary());
            }
            return node;
        }

        private Node unary() {
            if ("-".equals(peek())) {
                pos++;
                Node operand = unary();
                return node(values -> {
                    BigDecimal value = number(operand.eval(values));
                    return value == null ? null : value.negate();
                }, operand);
            }
            return primary();
        }

        private Node primary() {
            String token = next();
            char c = token.charAt(0);
            if ("(".equals(token)) {
                Node inner = comparison();
                expect(")");
                return inner;
            } else if (Character.isDigit(c) || c == '.') {
                try {
                    BigDecimal value = new BigDecimal(token);
                    return node(values -> value);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("bad number '" + token + "' in: " + text);
                }
            } else if (c == '\'' || c == '"') {
                String value = token.substring(1, token.length() - 1);
                return node(values -> value);
            } else if (Character.isLetter(c) || c == '_') {
                return new Node() {
                    @Override
                    public Object eval(Map<String, Object> values) {
                        Object value = values.get(token);
                        return value instanceof Integer || value instanceof Long ? number(value) : value;
                    }

                    @Override
                    public void collectVars(Set<String> vars) {
                        vars.add(token);
                    }
                };
            }
            throw new IllegalArgumentException("unexpected '" + token + "' in: " + text);
        }
    }

    private static Node arithmetic(String op, Node left, Node right) {
        return node(values -> {
            BigDecimal a = number(left.eval(values));
            BigDecimal b = number(right.eval(values));
            if (a == null || b == null) {
                return null;
            }
            switch (op) {
                case "+":
                    return a.add(b);
                case "-":
                    return a.subtract(b);
                case "*":
                    return a.multiply(b);
                default:
                    return a.divide(b, MathContext.DECIMAL128);
            }
        }, left, right);
    }

    private interface Eval {
        Object eval(Map<String, Object> values);
    }

    private static Node node(Eval eval, Node... operands) {
        return new Node() {
            @Override
            public Object eval(Map<String, Object> values) {
                return eval.eval(values);
            }

            @Override
            public void collectVars(Set<String> vars) {
                for (Node operand : operands) {
                    operand.collectVars(vars);
                }
            }
        };
    }

    private static BigDecimal number(Object value) {
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Integer || value instanceof Long) {
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        throw new KDBizException("not a number: " + value);
    }

    private static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return false;
        }
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
        }
        return a.toString().equals(b.toString());
    }
}
