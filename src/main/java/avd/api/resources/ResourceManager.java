package avd.api.resources;

import avd.api.core.exceptions.ApiConfigurationException;
import avd.api.core.imports.Api6140Imports;
import avd.api.core.imports.IApiAdapter;
import avd.api.core.imports.ResourceMediaType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a public class responsible for keeping all necessary resources
 * (graphic images, fonts, barcodes, and so on) inside printer.<br>
 * In order to be able to use printer resources, they must be loaded into it.<br>
 * Also in programming paradigm of this Java API one must specify aliases (or
 * names) to each of the resources he loads to printer, to know which resource
 * to choose by which alias.
 * 
 */
public class ResourceManager {
	private static Logger logger = LoggerFactory.getLogger("ApiLogResourceManager");
	/**
	 * Holds the path from the most recent successful initializeResourcePath and keeps its initial
	 * value until then.
	 */
	private static String resourcePath = "";
	/**
	 * Created once at class load and shared by every static method here; no method in this class
	 * replaces it.
	 */
	private static IApiAdapter api = new Api6140Imports();

	private ResourceManager() {
		// no instance needed, all methods used to manipulate resources are static
	}

	/**
	 * Initializes resources within the path of an existing directory <i>resourcePath</i>
	 * and remembers the path on success.
	 * 
	 * @param resourcePath Path to initialize resources with
	 * 
	 * @throws ApiResourceException
	 *             in case of an error while sending
	 */
	public static void initializeResourcePath(String resourcePath) throws ApiResourceException {
		logger.info("Initializing resource path with a path {}", resourcePath);
		try {
			// The path is stored only after the adapter accepts it, so a failed initialization
			// leaves the previous path in place.
			api.initializeResourcePath(resourcePath);
		} catch (ApiConfigurationException e) {
			throw new ApiResourceException(e, e.getErrorCode());
		}
		// The field name is qualified because the parameter shadows the static field.
		ResourceManager.resourcePath = resourcePath;
	}

	/**
	 * Getter method for retrieving the current resource path.<br>
	 * Warning: value returned is not received from printer. Value is being read
	 * from the field containing only result of last operation with resources of this class.
	 * 
	 * @return Path to the resources
	 */
	public static String getResourcePath() {
		logger.info("Retrieving the value of resource path");
		logger.debug("Retrieved resource path value {}", ResourceManager.resourcePath);
		return ResourceManager.resourcePath;
	}

	/**
	 * Registers resource at <i>path</i> location and associates it with
	 * <i>alias</i> specified.
	 * 
	 * @param resourceType
	 *            Type of resource
	 * @param alias
	 *            User-assigned name of resource
	 * @param path
	 *            Path to file
	 * @throws ApiResourceException
	 *             in case of an error while sending command
	 */
	public static void registerResource(ResourceMediaType resourceType, String alias, String path)
			throws ApiResourceException {
		logger.info("Registering resource with alias {} of type {} at a path {}", alias, resourceType, path);
		try {
			// Failures are rewrapped as ApiResourceException with the adapter's error code, and
			// nothing is recorded in this class on success.
			api.saveResourceInApi(resourceType, alias, path);
		} catch (ApiConfigurationException e) {
			throw new ApiResourceException(e, e.getErrorCode());
		}
	}

	/**
	 * Unregisters resource specified by its <i>alias</i>.
	 * 
	 * @param resourceType
	 *            Type of resource to unregister
	 * @param alias
	 *            Resource alias
	 * @throws ApiResourceException
	 *             in case of an error while sending a command
	 */
	public static void unregisterResource(ResourceMediaType resourceType, String alias)
			throws ApiResourceException {
		logger.info("Unregistering resource with alias {} of type {}", alias, resourceType);
		try {
			// Unregistering goes through the same shared adapter, so it affects resources
			// registered by any caller of this class.
			api.removeResourceFromApi(resourceType, alias);
		} catch (ApiConfigurationException e) {
			throw new ApiResourceException(e, e.getErrorCode());
		}
	}

	/**
	 * Checks if a resource of the given type is registered under <i>name</i>.
	 * 
	 * @param resourceType
	 *            Type of resource to check
	 * @param name
	 *            Resource name
	 * @return True if resource is present and false otherwise
	 */
	public static boolean checkResource(ResourceMediaType resourceType, String name) {
		logger.info("Checking for presence of resource with alias {} of type {}", name, resourceType);
		try {
			// A normal return means present. Any configuration error, not only a missing resource,
			// yields false and its error code is dropped.
			api.checkResourceInApi(resourceType, name);
			return true;
		} catch (ApiConfigurationException e) {
			return false;
		}
	}

	/**
	 * Returns full list of available resources by given type.
	 * @param resourceType Type of resource to retrieve list
	 * @return Array of available resources with appropriate type
	 * @throws ApiResourceException 
	 * 		in case of an error while sending
	 */
	public static String[] getResourceList(ResourceMediaType resourceType) throws ApiResourceException {
		logger.info("Obtaining a list of existing resources of type {}", resourceType);
		try {
			return api.getResourceList(resourceType);
		} catch (ApiConfigurationException e) {
			throw new ApiResourceException(e, e.getErrorCode());
		}
	}
}
