// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfigurationOptions. As in Bukkit, copyDefaults only
// matters when a configuration's keys are listed or saved, which nothing here does.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

    private boolean copyDefaults;

    public FileConfigurationOptions copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }
}
