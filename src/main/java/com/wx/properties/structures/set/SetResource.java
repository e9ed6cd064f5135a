/*
 * Keeps a set in insertion order and mirrors it into its page. The constructor and every add or
 * remove rewrite the key's value as the caster texts joined by commas. The iterator is read-only,
 * so changes pass only through add and remove and none escapes the page. AbstractSet builds
 * contains, addAll and the rest on these methods.
 */
package com.wx.properties.structures.set;

import com.wx.properties.page.ResourcePage;
import com.wx.util.representables.string.Caster;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A set kept on one line of its page: each change is written back to the page.
 */
public class SetResource<E> extends AbstractSet<E>
{

    private final Set<E> values;
    private final ResourcePage page;
    private final String key;
    private final Caster<E> caster;

    public SetResource(ResourcePage page, String key, Collection<E> values, Caster<E> caster)
    {
        // The copy drops duplicates and keeps the first occurrence's order.
        this.values = new LinkedHashSet<>(values);
        this.page = page;
        this.key = key;
        this.caster = caster;
        // Writing here makes the page hold the set from the moment it is made.
        write();
    }

    @Override
    public boolean add(E value)
    {
        boolean added = values.add(value);
        // The value is rewritten even when add returns false; it is then unchanged.
        write();
        return added;
    }

    @Override
    public boolean remove(Object value)
    {
        boolean removed = values.remove(value);
        write();
        return removed;
    }

    @Override
    public Iterator<E> iterator()
    {
        // Iterator.remove throws UnsupportedOperationException, so elements must be removed
        // through remove.
        return Collections.unmodifiableSet(values).iterator();
    }

    @Override
    public int size()
    {
        return values.size();
    }

    private void write()
    {
        // This writes only to the page's map, not to its file. An empty set is stored as "", which
        // getSet reads back as an empty set.
        page.setProperty(key, values.stream().map(caster::castIn).collect(Collectors.joining(",")));
    }
}
