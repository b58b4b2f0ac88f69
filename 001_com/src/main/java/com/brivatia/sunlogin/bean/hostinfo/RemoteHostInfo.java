package com.brivatia.sunlogin.bean.hostinfo;

import android.util.ArrayMap;

/**
 * The environments (software modules) and the plugins a remote host reports, each keyed by its
 * id.
 */
public class RemoteHostInfo {
    private RemoteEnvs remoteEnvs;
    private RemotePlugins remotePlugins;

    public RemoteEnvs getRemoteEnvs() {
        return remoteEnvs;
    }

    public void setRemoteEnvs(RemoteEnvs remoteEnvs) {
        this.remoteEnvs = remoteEnvs;
    }

    public RemotePlugins getRemotePlugins() {
        return remotePlugins;
    }

    public void setRemotePlugins(RemotePlugins remotePlugins) {
        this.remotePlugins = remotePlugins;
    }

    public static class RemoteEnvs {
        private ArrayMap<String, EnvInfo> envInfoArrayMap;

        public ArrayMap<String, EnvInfo> getEnvInfoArrayMap() {
            return envInfoArrayMap;
        }

        public void setEnvInfoArrayMap(ArrayMap<String, EnvInfo> envInfoArrayMap) {
            this.envInfoArrayMap = envInfoArrayMap;
        }

        public static class EnvInfo {
            private String id;
            private String name;
            private String version;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }
        }
    }

    public static class RemotePlugins {
        private ArrayMap<String, PluginInfo> pluginInfoArrayMap;

        public ArrayMap<String, PluginInfo> getPluginInfoArrayMap() {
            return pluginInfoArrayMap;
        }

        public void setPluginInfoArrayMap(ArrayMap<String, PluginInfo> pluginInfoArrayMap) {
            this.pluginInfoArrayMap = pluginInfoArrayMap;
        }

        public static class PluginInfo {
            private String id;
            private String name;
            private String version;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }
        }
    }
}
