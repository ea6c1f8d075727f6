// Stand-in for brigadier's ArgumentBuilder: one node of the command tree.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    public final String name;
    public Predicate<S> requirement = source -> true;
    public Command<S> command;
    public final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();

    protected ArgumentBuilder(String name) {
        this.name = name;
    }

    /** The value this node takes from the word, or null when the word is not for this node. */
    public abstract Object parse(String word) throws CommandSyntaxException;

    @SuppressWarnings("unchecked")
    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T executes(Command<S> command) {
        this.command = command;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return (T) this;
    }
}
