package avd.api.resources;

import avd.api.core.imports.ResourceMediaType;

/**
 * Generic interface to define methods to manipulate internal device
 * resources, including sounds, fonts, graphic images, etc.
 * 
 *
 */
public interface IResourceManager {

	/**
	 * Returns the stored resource directory path; this interface offers no method to change it.
	 */
	public String getResourcePath();

	/**
	 * Adds resource of any kind under the specified alias. During certain
	 * operations with a device, it is used to refer to a resource in the same
	 * way as to any user-defined alias.
	 * 
	 * @param type
	 *            Type of resource to register
	 * @param alias
	 *            Resource alias
	 * @param path
	 *            Full path to file on filesystem
	 * @throws ApiResourceException
	 *             in case of an error while sending
	 */
	public void registerResource(ResourceMediaType type, String alias, String path) throws ApiResourceException;

	/**
	 * Removes resource under the specified alias. After deletion it is not
	 * possible for device to use the specified alias for reference in process
	 * of device operation.
	 * 
	 * @param type
	 *            Type of resource to remove
	 * @param alias
	 *            Resource alias
	 * @throws ApiResourceException
	 *             in case of an error while sending
	 */
	public void unregisterResource(ResourceMediaType type, String alias) throws ApiResourceException;

	/**
	 * This declares no checked exception, so presence is reported only as true or false and a
	 * failed check cannot say why.
	 */
	public boolean checkResource(ResourceMediaType type, String alias);
}
