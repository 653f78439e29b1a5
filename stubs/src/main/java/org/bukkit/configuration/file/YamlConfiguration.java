// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
	
	private Map<String, Object> root = new LinkedHashMap<String, Object>();
	
	public void load(File file) throws IOException {
		root = new Yaml().load(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}
	
	public void save(File file) throws IOException {
		Files.write(file.toPath(), new Yaml().dump(root).getBytes("UTF-8"));
	}
	
	private Object get(String path){
		Object node = root;
		for(String key : path.split("\\.")){
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node;
	}
	
	public boolean contains(String path){
		return get(path) != null;
	}
	
	public void set(String path, Object value){
		String[] keys = path.split("\\.");
		Map<String, Object> map = root;
		for(int i = 0; i < keys.length - 1; i++){
			if(!map.containsKey(keys[i])) map.put(keys[i], new LinkedHashMap<String, Object>());
			map = (Map<String, Object>) map.get(keys[i]);
		}
		if(value == null) map.remove(keys[keys.length - 1]);
		else map.put(keys[keys.length - 1], value);
	}
	
	public int getInt(String path){
		// A value that is not a number throws here; Bukkit returns 0.
		return contains(path) ? ((Number) get(path)).intValue() : 0;
	}
	
	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}
	
	public String getString(String path){
		return contains(path) ? get(path).toString() : null;
	}
	
	public List<String> getStringList(String path){
		// List items are not converted to strings here, unlike Bukkit's getStringList.
		return contains(path) ? new ArrayList<String>((List<String>) get(path)) : new ArrayList<String>();
	}
}
