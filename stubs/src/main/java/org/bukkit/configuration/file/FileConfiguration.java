// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfiguration: a root section with defaults and options.
package org.bukkit.configuration.file;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection implements Configuration {

    private Configuration defaults;
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    /**
     * This accepts null, where Bukkit's MemoryConfiguration.setDefaults throws
     * IllegalArgumentException.
     */
    @Override
    public void setDefaults(Configuration defaults) {
        this.defaults = defaults;
    }

    @Override
    public Configuration getDefaults() {
        return defaults;
    }

    public FileConfigurationOptions options() {
        return options;
    }
}
