// Stand-in for AE2's BaseActionSource (who acts on storage), written from this project's calls.
package appeng.api.networking.security;

public class BaseActionSource {}
