/*
 * Keeps string properties in a sorted map. Builder fills the map from an input link, and save
 * writes it back whole, one key=value per line in UTF-8, to the output link. Typed getters and
 * setters turn longs, doubles, bytes as hex, and caster values into these strings and back. A set
 * is kept as one comma-joined value. getSet and setSet return a SetResource that writes itself
 * back into the map on every change, so the page must still be saved to keep it.
 */
package com.wx.properties.page;

import com.wx.properties.structures.Structures;
import com.wx.properties.structures.set.SetResource;
import com.wx.util.representables.string.Caster;
import com.wx.util.representables.string.StringRepr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A page of properties, stored as a plain text of key=value lines.
 */
public class ResourcePage
{

    /**
     * A TreeMap makes save write keys in sorted order, so the same content always gives the same
     * file.
     */
    private final Map<String, String> properties = new TreeMap<>();
    /**
     * Null makes save throw.
     */
    private final OutputLink out;

    private ResourcePage(OutputLink out)
    {
        this.out = out;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public String getString(String key)
    {
        return properties.get(key);
    }

    public long getLong(String key, long defaultValue)
    {
        String value = getString(key);
        // The default applies only to an absent key. A present value that is not a number throws
        // NumberFormatException.
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public double getDouble(String key, double defaultValue)
    {
        String value = getString(key);
        return value == null ? defaultValue : Double.parseDouble(value);
    }

    public byte[] getBytes(String key)
    {
        String value = getString(key);
        // Two hex digits per byte: "0aff" gives {10, -1}. An odd length throws.
        return value == null ? null : HexFormat.of().parseHex(value);
    }

    public <E> E getValue(String key, Caster<E> caster)
    {
        String value = getString(key);
        return value == null ? null : caster.castOut(value);
    }

    public SetResource<String> getSet(String key)
    {
        String value = getString(key);
        if (value == null)
        {
            return null;
        }
        // An empty value gives an empty set. "a,,b,a" gives [a, "", b, a], which the set reduces
        // to {a, "", b}. Its constructor then writes "a,,b" back into the page. Elements cannot
        // contain commas.
        List<String> values = value.isEmpty() ? List.of() : Arrays.asList(value.split(","));
        return new SetResource<>(this, key, values, new StringRepr());
    }

    public <E> SetResource<E> setSet(String key, Set<E> set, Caster<E> caster, Structures structure)
    {
        // The given set is written under the key at once, replacing any value.
        return new SetResource<>(this, key, set, caster);
    }

    public void setProperty(String key, String value)
    {
        properties.put(key, value);
    }

    public void setProperty(String key, long value)
    {
        setProperty(key, Long.toString(value));
    }

    public void setProperty(String key, double value)
    {
        // Double.toString, for example "1.5", is read back by Double.parseDouble in getDouble.
        setProperty(key, Double.toString(value));
    }

    public void setProperty(String key, byte[] value)
    {
        // Written as lowercase hex, which getBytes reads back.
        setProperty(key, HexFormat.of().formatHex(value));
    }

    public <E> void setProperty(String key, E value, Caster<E> caster)
    {
        setProperty(key, caster.castIn(value));
    }

    public boolean containsKey(String key)
    {
        return properties.containsKey(key);
    }

    public void removeProperty(String key)
    {
        properties.remove(key);
    }

    public void save() throws IOException
    {
        if (out == null)
        {
            throw new IOException("This page has no output");
        }
        // The output is opened anew for each save; for a file this empties and rewrites it. Lines
        // always end in "\n".
        try (Writer writer = new OutputStreamWriter(out.open(), StandardCharsets.UTF_8))
        {
            for (Map.Entry<String, String> entry : properties.entrySet())
            {
                writer.write(entry.getKey() + "=" + entry.getValue() + "\n");
            }
        }
    }

    public static class Builder
    {

        /**
         * Set only by fromFile; loadOrCreate uses it to check that the file exists.
         */
        private File file;
        private InputLink in;
        private OutputLink out;

        public Builder fromFile(File file)
        {
            this.file = file;
            // The lambdas open the file only when called, once for each load or save.
            return fromLinks(() -> new FileInputStream(file), () -> new FileOutputStream(file));
        }

        /**
         * @param out where save() writes the page, or null for a page that is only read
         */
        public Builder fromLinks(InputLink in, OutputLink out)
        {
            this.in = in;
            this.out = out;
            return this;
        }

        /**
         * Reads the page; fails if its file does not exist.
         */
        public ResourcePage load() throws IOException
        {
            ResourcePage page = create();
            // fromFile or fromLinks must have been called first so that there is an input link.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in.open(), StandardCharsets.UTF_8)))
            {
                String line;
                while ((line = reader.readLine()) != null)
                {
                    int separator = line.indexOf('=');
                    // Lines without '=', lines starting with '=' (an empty key) and lines starting
                    // with # are skipped. The value keeps everything after the first '=', so
                    // "a=b=c" maps a to "b=c". A repeated key keeps its last value.
                    if (separator > 0 && !line.startsWith("#"))
                    {
                        page.setProperty(line.substring(0, separator), line.substring(separator + 1));
                    }
                }
            }
            return page;
        }

        public ResourcePage loadOrCreate() throws IOException
        {
            // Built from links alone, the page is always loaded. A missing file gives an empty
            // page, whose save then creates the file.
            return file == null || file.exists() ? load() : create();
        }

        /**
         * Starts an empty page, which replaces the file when saved.
         */
        public ResourcePage create()
        {
            // Nothing is read from the input.
            return new ResourcePage(out);
        }
    }
}
