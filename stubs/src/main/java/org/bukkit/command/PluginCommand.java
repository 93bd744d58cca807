// Stand-in for Bukkit's org.bukkit.command.PluginCommand: a command declared in plugin.yml.
package org.bukkit.command;

import java.util.List;

public final class PluginCommand extends Command {

    private final String usageMessage;
    private CommandExecutor executor;
    private TabCompleter completer;

    /** Public here, where Bukkit's is protected, so that the stand-in's loader can build one from plugin.yml. */
    public PluginCommand(String usageMessage) {
        this.usageMessage = usageMessage == null ? "" : usageMessage;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public TabCompleter getTabCompleter() {
        return completer;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** Runs the executor; when there is none or it answers false, the sender gets plugin.yml's usage. */
    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        boolean success = executor != null && executor.onCommand(sender, this, commandLabel, args);
        if (!success && !usageMessage.isEmpty()) {
            for (String line : usageMessage.replace("<command>", commandLabel).split("\n")) sender.sendMessage(line);
        }
        return success;
    }

    /** The completer, else an executor that completes, else the online names, as Bukkit does. */
    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        TabCompleter source = completer != null ? completer
                : executor instanceof TabCompleter ? (TabCompleter) executor : null;
        List<String> completions = source == null ? null : source.onTabComplete(sender, this, alias, args);
        return completions == null ? super.tabComplete(sender, alias, args) : completions;
    }
}
