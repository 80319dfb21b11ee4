/*
 * STAND-IN for the I/O controller's runtime (the host), which adds this class to java.util: a JSON
 * object. Parsed strings are String, numbers Long or Double, arrays of objects Json[], other arrays
 * Object[]; toString() writes JSON text.
 */
package java.util;

public class Json
{
    private final LinkedHashMap<String, Object> _map = new LinkedHashMap<String, Object>();

    public Json()
    {
    }

    /** Parses a JSON object; bad text throws IllegalArgumentException. */
    public Json(String text)
    {
        Parser parser = new Parser(text);
        Object value = parser.value();
        parser.skipSpace();
        if (!(value instanceof Json) || parser._pos != text.length())
        {
            throw new IllegalArgumentException("not a JSON object: " + text);
        }
        _map.putAll(((Json) value)._map);
    }

    public Object get(String key)
    {
        return _map.get(key);
    }

    public String getString(String key)
    {
        Object value = _map.get(key);
        return null == value ? null : value.toString();
    }

    public int getInt(String key)
    {
        Object value = _map.get(key);
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
    }

    public boolean containsKey(String key)
    {
        return _map.containsKey(key);
    }

    public void put(String key, String value)
    {
        _map.put(key, value);
    }

    public void put(String key, String[] value)
    {
        _map.put(key, value);
    }

    public void put(String key, Json[] value)
    {
        _map.put(key, value);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        write(sb, this);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value)
    {
        if (value instanceof Json)
        {
            sb.append('{');
            String separator = "";
            for (Map.Entry<String, Object> entry : ((Json) value)._map.entrySet())
            {
                sb.append(separator);
                write(sb, entry.getKey());
                sb.append(':');
                write(sb, entry.getValue());
                separator = ",";
            }
            sb.append('}');
        }
        else if (value instanceof Object[])
        {
            sb.append('[');
            String separator = "";
            for (Object element : (Object[]) value)
            {
                sb.append(separator);
                write(sb, element);
                separator = ",";
            }
            sb.append(']');
        }
        else if (value instanceof String)
        {
            sb.append('"');
            for (char c : ((String) value).toCharArray())
            {
                if (c == '"' || c == '\\')
                {
                    sb.append('\\').append(c);
                }
                else if (c < 0x20)
                {
                    sb.append(String.format("\\u%04x", (int) c));
                }
                else
                {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
        else
        {
            sb.append(value);
        }
    }

    private static class Parser
    {
        private final String _text;
        private int _pos;

        Parser(String text)
        {
            _text = text;
        }

        void skipSpace()
        {
            while (_pos < _text.length() && Character.isWhitespace(_text.charAt(_pos)))
            {
                _pos++;
            }
        }

        char next()
        {
            skipSpace();
            if (_pos >= _text.length())
            {
                throw new IllegalArgumentException("JSON ends early");
            }
            return _text.charAt(_pos);
        }

        void expect(char c)
        {
            if (next() != c)
            {
                throw new IllegalArgumentException("'" + c + "' expected at " + _pos);
            }
            _pos++;
        }

        Object value()
        {
            char c = next();
            if (c == '{')
            {
                Json json = new Json();
                _pos++;
                if (next() == '}')
                {
                    _pos++;
                    return json;
                }
                do
                {
                    String key = string();
                    expect(':');
                    json._map.put(key, value());
                }
                while (comma());
                expect('}');
                return json;
            }
            if (c == '[')
            {
                ArrayList<Object> list = new ArrayList<Object>();
                _pos++;
                if (next() == ']')
                {
                    _pos++;
                }
                else
                {
                    do
                    {
                        list.add(value());
                    }
                    while (comma());
                    expect(']');
                }
                boolean allJson = !list.isEmpty();
                for (Object element : list)
                {
                    allJson &= element instanceof Json;
                }
                return allJson ? list.toArray(new Json[0]) : list.toArray();
            }
            if (c == '"')
            {
                return string();
            }
            int start = _pos;
            while (_pos < _text.length() && ",}] \t\r\n".indexOf(_text.charAt(_pos)) < 0)
            {
                _pos++;
            }
            String word = _text.substring(start, _pos);
            switch (word)
            {
                case "true":
                    return Boolean.TRUE;
                case "false":
                    return Boolean.FALSE;
                case "null":
                    return null;
                default:
                    try
                    {
                        return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
                    }
                    catch (NumberFormatException ex)
                    {
                        throw new IllegalArgumentException("bad JSON value: " + word);
                    }
            }
        }

        boolean comma()
        {
            if (next() == ',')
            {
                _pos++;
                return true;
            }
            return false;
        }

        String string()
        {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true)
            {
                if (_pos >= _text.length())
                {
                    throw new IllegalArgumentException("unterminated JSON string");
                }
                char c = _text.charAt(_pos++);
                if (c == '"')
                {
                    return sb.toString();
                }
                if (c == '\\')
                {
                    char e = _text.charAt(_pos++);
                    switch (e)
                    {
                        case 'n':
                            sb.append('\n');
                            break;
                        case 't':
                            sb.append('\t');
                            break;
                        case 'r':
                            sb.append('\r');
                            break;
                        case 'b':
                            sb.append('\b');
                            break;
                        case 'f':
                            sb.append('\f');
                            break;
                        case 'u':
                            sb.append((char) Integer.parseInt(_text.substring(_pos, _pos + 4), 16));
                            _pos += 4;
                            break;
                        default:
                            sb.append(e);
                    }
                }
                else
                {
                    sb.append(c);
                }
            }
        }
    }
}
