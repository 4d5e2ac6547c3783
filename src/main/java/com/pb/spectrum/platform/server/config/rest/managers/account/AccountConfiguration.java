/*
 * Exposes user account operations to HTTP callers by delegating to an AccountConfigurationManager
 * and turning its results and exceptions into JAX-RS responses or WebApplicationExceptions. Login
 * and logout only set or expire a session cookie, and both depend on the caller having been
 * identified by SecurityHelper beforehand. Every method that assigns roles checks each name
 * against the SID names listed by the AclConfigurationManager before anything is saved. The
 * single-field setters follow a read, compare and write pattern that calls updateAccount only when
 * the value actually changes. A password policy violation is reported as 406, with a
 * minimum-length error whenever the password is shorter than the policy allows.
 */
package com.pb.spectrum.platform.server.config.rest.managers.account;

import com.g1.dcg.server.security.AccountPasswordValidationError;
import com.g1.dcg.server.security.AuthenticationException;
import com.g1.dcg.server.security.SecurityHelper;
import com.g1.dcg.server.security.UserAccount;
import com.pb.spectrum.api.security.SystemMethod;
import com.pb.spectrum.platform.server.config.api.account.AccountConfigurationException;
import com.pb.spectrum.platform.server.config.core.account.AccountAlreadyExistsException;
import com.pb.spectrum.platform.server.config.core.account.AccountConfigurationManager;
import com.pb.spectrum.platform.server.config.core.account.AccountNotFoundException;
import com.pb.spectrum.platform.server.config.core.account.AccountPasswordPolicyViolationException;
import com.pb.spectrum.platform.server.config.core.account.impl.AccountPasswordPolicyEntity;
import com.pb.spectrum.platform.server.config.core.acl.AclConfigurationManager;
import com.pb.spectrum.platform.server.config.core.acl.SidDescriptor;
import com.pb.spectrum.platform.server.config.rest.managers.account.webui.WebUserAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.ws.rs.HeaderParam;
import javax.ws.rs.PathParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDeniedException;

public class AccountConfiguration {
	private static final Logger log = LoggerFactory.getLogger(AccountConfiguration.class);
	/**
	 * Used both as the name of the header whose value authenticate echoes back and as the header
	 * bound into login.
	 */
	private static final String AUTHORIZATION_HEADER = "Authorization";
	/**
	 * Name of the session cookie that login sets and logout expires.
	 */
	private static final String LOGIN_SESSION_KEY = "pb.spectrum.sessionKey";

	private AccountConfigurationManager accountConfigurationManager;
	private AclConfigurationManager aclConfigurationManager;
	/**
	 * Consulted only after a password policy violation, to build the 406 response body from the
	 * policy's minimum length or its error message.
	 */
	private AccountPasswordPolicyEntity accountPasswordPolicyEntity;

	
	public void setAccountConfigurationManager(AccountConfigurationManager accountConfigurationManager) {
		this.accountConfigurationManager = accountConfigurationManager;
	}

	public void setAclConfigurationManager(AclConfigurationManager aclConfigurationManager) {
		this.aclConfigurationManager = aclConfigurationManager;
	}
	
	public void setAccountPasswordPolicyEntity(
			AccountPasswordPolicyEntity accountPasswordPolicyEntity) {
		this.accountPasswordPolicyEntity = accountPasswordPolicyEntity;
	}

	
	@Deprecated
	public User authenticate(@Context HttpHeaders headers) {
		try {
			
			String username = SecurityHelper.getInstance().getLoggedInUsername();
			if (username == null) {
				throw new WebApplicationException(Status.UNAUTHORIZED);
			}

			UserAccount userAccount = getAccount(username);
			
			User user = new User();
			user.setUsername(userAccount.getName());
			user.setHeaderName(AUTHORIZATION_HEADER);
			String token = headers.getHeaderString(AUTHORIZATION_HEADER);
			user.setToken(token);
			
			return user;
			
		} catch(AuthenticationException e) {
			throw new WebApplicationException(Status.UNAUTHORIZED);
		} catch(AccountConfigurationException e) {
			throw new WebApplicationException(Status.INTERNAL_SERVER_ERROR);
		}
	}
	
	
	/**
	 * Issues a new random UUID as the session cookie value on every call and keeps no server-side
	 * record of it.
	 */
	public Response login(@HeaderParam(AUTHORIZATION_HEADER) String authHeader) {
		try {
			
			String username = SecurityHelper.getInstance().getLoggedInUsername();
			if (username == null) {
				throw new WebApplicationException(Status.UNAUTHORIZED);
			}

			return Response.ok()
					.header("Set-Cookie", LOGIN_SESSION_KEY + "=" + UUID.randomUUID() + "; Path=/;")
					.build();
			
		} catch(WebApplicationException e) {
			// Rethrown unchanged so the 401 thrown above is not caught by the catch-all below and
			// turned into a 500.
			throw e;
		} catch(AuthenticationException e) {
			throw new WebApplicationException(Status.UNAUTHORIZED);
		} catch(Exception e) {
			throw new WebApplicationException(Status.INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * Expiring the cookie with a date in 1970 makes the browser discard it; nothing on the server
	 * is cleared.
	 */
	public Response logout() {
		try {
			return Response.ok()
					.header("Set-Cookie", LOGIN_SESSION_KEY + "=deleted; " + "Expires=Thu, 01-Jan-1970 00:00:01 GMT; Path=/; ")
					.build();
		} catch(Exception e) {
			throw new WebApplicationException(Status.INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * Manager failures become a 500 whose plain-text body is the exception message, the same
	 * mapping used by the read methods that follow.
	 */
	public Collection<UserAccount> listUsers() {
		try {
			return accountConfigurationManager.getAccounts();
		} catch (AccountConfigurationException e) {
			throw new WebApplicationException(
						e, 
						Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build()
					);
		}

	}

	public String getUserEmail(@PathParam("username") String username) {
		try {
			UserAccount account = accountConfigurationManager.getAccount(username); 
			return account.getEmailAddress();
		} catch (AccountConfigurationException e) {
			throw new WebApplicationException(
					e, 
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build()
				);
		}
	}

	public String getUserDescription(@PathParam("username") String username) {
		try {
			UserAccount account = accountConfigurationManager.getAccount(username);
			return account.getDescription();
		} catch (AccountConfigurationException e) {
			throw new WebApplicationException(
					e, 
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build()
				);
		}
	}

	public boolean isUserEnabled(@PathParam("username") String username) {
		try {
			UserAccount account = accountConfigurationManager.getAccount(username);
			return account.isEnabled();
		} catch (AccountConfigurationException e) {
			throw new WebApplicationException(
					e, 
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build()
				);
		}
	}

	/**
	 * Every requested role must be one of the available SID names, otherwise the method returns
	 * 400 before anything is stored. A null role set skips the check. An existing account gives
	 * 409, and a policy violation gives 406.
	 */
	public Response createUser(UserAccount userAccount) {
		try {
			Set<String> roles = userAccount.getRoles();
			Collection<String> availableRoles = getAvailableRoles();
			
			if (roles != null) {
				for (String role : roles) {
					if (!availableRoles.contains(role)) {
						return Response.status(Status.BAD_REQUEST).build();
					}
				}
			}
			
			accountConfigurationManager.addAccount(userAccount);
			return Response.ok().build();
		} catch (AccountAlreadyExistsException e) {
			return Response.status(Status.CONFLICT).build();
		} catch (AccountPasswordPolicyViolationException e) {
			// Example: with a policy minimum of 8 and the password "abc1", the body is a list with
			// one length error whose first value is "8"; a long enough password that breaks
			// another rule gets the policy message as JSON instead.
			if(userAccount.getPassword()!=null && userAccount.getPassword().length() < accountPasswordPolicyEntity.getPasswordPolicy().getMinLength()){
				List<AccountPasswordValidationError> error = new ArrayList<>();
				error.add(new AccountPasswordValidationError(accountPasswordPolicyEntity.getPasswordPolicy().getMinLength()+"","PASSWORD_VALIDATION_LENGTH_ERROR","The password does not meet the minimum length requirement."));				
				return Response.status(Response.Status.NOT_ACCEPTABLE).entity(error).build();
			}
			else{
				return Response.status(Response.Status.NOT_ACCEPTABLE).entity(accountPasswordPolicyEntity.getErrorMessageWithoutRegex()).type(MediaType.APPLICATION_JSON).build();
			}
		} catch (AccountConfigurationException e) {
			throw new WebApplicationException(
					e, 
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build()
				);
		}
	}

	public Response deleteUser(@PathParam("username") String username) {
		try {
			accountConfigurationManager.removeAccount(username);
		} catch (AccountNotFoundException e) {
			// A missing account becomes 404 and an AccessDeniedException becomes 403 with its
			// message; WebApplicationException built from a message alone carries status 500.
			throw new WebApplicationException(Status.NOT_FOUND);
		} catch (AccountConfigurationException e) {
			throw new WebApplicationException(e.getMessage());
		} catch (AccessDeniedException e) {
			throw new WebApplicationException(e.getMessage(), Status.FORBIDDEN);
		}

		return Response.ok().build();
	}

	public Response updateUser(@PathParam("username") String username, UserAccount userAccount) {
		try {
			// The result is discarded; the call only makes the request fail before any change if
			// the lookup throws, for example 404 on AccountNotFoundException.
			accountConfigurationManager.getAccount(username, false);
			// The path names the account that is updated, whatever name the body holds.
			userAccount = new UserAccount(username, userAccount.getPassword(), userAccount.getDescription(),
					userAccount.getEmailAddress(), userAccount.isEnabled(), userAccount.getRoles());
			
			// Roles are validated after the rebuild, so the check and the save both use the
			// rebuilt account.
			Set<String> roles = userAccount.getRoles();
			Collection<String> availableRoles = getAvailableRoles();
			
			if (roles != null) {
				for (String role : roles) {
					if (!availableRoles.contains(role)) {
						return Response.status(Status.BAD_REQUEST).build();
					}
				}
			}
			
			accountConfigurationManager.updateAccount(userAccount);
		} catch (AccountNotFoundException e) {
			return Response.status(Status.NOT_FOUND).build();
		} catch (AccountPasswordPolicyViolationException e) {
			// userAccount here is the rebuilt object, because the policy exception can only come
			// from updateAccount, which runs after the reassignment.
			if (userAccount.getPassword() != null && userAccount.getPassword().length() < accountPasswordPolicyEntity.getPasswordPolicy().getMinLength()) {
				List<AccountPasswordValidationError> error = new ArrayList<>();
				error.add(new AccountPasswordValidationError(accountPasswordPolicyEntity.getPasswordPolicy().getMinLength() + "",
						"PASSWORD_VALIDATION_LENGTH_ERROR", "The password does not meet the minimum length requirement."));
				return Response.status(Response.Status.NOT_ACCEPTABLE).entity(error).build();
			} else {
				return Response.status(Response.Status.NOT_ACCEPTABLE)
						.entity(accountPasswordPolicyEntity.getErrorMessageWithoutRegex()).type(MediaType.APPLICATION_JSON).build();
			}
		} catch (AccountConfigurationException e) {
			throw new WebApplicationException(
					e, 
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build()
				);
		}
		
		return Response.ok().build();
	}
	
	public Response setUserPassword(@PathParam("username") String username, String password) {
		try {
			// The inner try maps AccountNotFoundException from changePassword to 404 before the
			// outer handlers see the exception.
			try {
				accountConfigurationManager.changePassword(username, password);
			} catch (AccountNotFoundException e) {
				return Response.status(Response.Status.NOT_FOUND).build();
			}
			return Response.ok().build();
			
		} catch (AccountPasswordPolicyViolationException e) {
			// Unlike createUser, a too-short password gets the minimum length as a plain string
			// body, for example "8"; any other policy violation returns 406 with no body.
			if (password.length() < accountPasswordPolicyEntity.getPasswordPolicy().getMinLength()) {
				return Response.status(Response.Status.NOT_ACCEPTABLE)
						.entity(Integer.toString(accountPasswordPolicyEntity.getPasswordPolicy().getMinLength())).build();
			} else {
				return Response.status(Response.Status.NOT_ACCEPTABLE).build();
			}
		} catch (AccountConfigurationException e) {
			throw new WebApplicationException(
					e, 
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build()
				);
		}
	}

	public Response setUserEmail(@PathParam("username") String username, String email) {
		try {
			UserAccount userAccount = null;
			
			try {
				userAccount = accountConfigurationManager.getAccount(username);
			} catch (AccountNotFoundException e) {
				return Response.status(Response.Status.NOT_FOUND).build();
			}
			
			
			// When the new email equals the stored one no write happens, but the response is still
			// 200.
			if (!email.equals(userAccount.getEmailAddress())) {
				userAccount.setEmailAddress(email);
				accountConfigurationManager.updateAccount(userAccount);
			}

			return Response.ok().build();
		} catch (AccountConfigurationException e) {
			throw new WebApplicationException(
					e, 
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build()
				);
		}
	}

	public Response setUserDescription(@PathParam("username") String username, String desc) {
		try {
			UserAccount userAccount = null;
			
			try {
				userAccount = accountConfigurationManager.getAccount(username);
			} catch (AccountNotFoundException e) {
				return Response.status(Response.Status.NOT_FOUND).build();
			}
			
			// Same read, compare and write pattern as setUserEmail: updateAccount runs only when
			// the description changes.
			if (!desc.equals(userAccount.getDescription())) {
				userAccount.setDescription(desc);
				accountConfigurationManager.updateAccount(userAccount);
			}

			return Response.ok().build();
		} catch (AccountConfigurationException e) {
			throw new WebApplicationException(
					e, 
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build()
				);
		}
	}

	public Response setUserEnabled(@PathParam("username") String username, boolean enabled) {
		try {
			UserAccount userAccount = null;
			
			try {
				userAccount = accountConfigurationManager.getAccount(username);
			} catch (AccountNotFoundException e) {
				return Response.status(Response.Status.NOT_FOUND).build();
			}
			
			// The update is skipped when the account is already in the requested state.
			if (userAccount.isEnabled() != enabled) {
				userAccount.setEnabled(enabled);
				accountConfigurationManager.updateAccount(userAccount);
			}

			return Response.ok().build();
		} catch (AccountConfigurationException e) {
			throw new WebApplicationException(
					e, 
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build()
				);
		}
	}

	public Response grantUserRole(@PathParam("username") String username, String newRoles) {
		try {
			UserAccount userAccount = accountConfigurationManager.getAccount(username);
			Collection<String> availableRoles = getAvailableRoles();
			Set<String> roles = userAccount.getRoles();

			// A null role set is replaced by a new set attached to the account, so the roles added
			// below reach the object passed to updateAccount.
			if (roles == null) {
				roles = new HashSet<>();
				userAccount.setRoles(roles);
			}

			// Names are split on commas with no trimming, so "admin, user" yields " user" with a
			// leading space, which must exactly match an available role name.
			String[] newRoleList = newRoles.split(",");
			
			if (newRoleList != null && newRoleList.length > 0) {
				for (String newRole : newRoleList) {
					// ensure that the newRoles only contains values that
					// the system knows about
					if (!availableRoles.contains(newRole)) {
						// Roles added before an unknown one only change the in-memory account;
						// returning here skips updateAccount, so none of them are saved.
						return Response.status(Status.BAD_REQUEST).build();
					}
					roles.add(newRole);
				}
			}

			accountConfigurationManager.updateAccount(userAccount);
			
			return Response.ok().build();
		} catch (AccountConfigurationException e) {
			throw new WebApplicationException(
					e, 
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build()
				);
		}
	}

	public Response revokeUserRole(@PathParam("username") String username, @PathParam("role") String deleteRoles) {
		try {
			UserAccount userAccount = null;
			
			try {
				userAccount = accountConfigurationManager.getAccount(username);
			} catch (AccountNotFoundException e) {
				return Response.status(Response.Status.NOT_FOUND).build();
			}
			
			Set<String> existRoles = userAccount.getRoles();
			String[] deleteRoleList = deleteRoles.split(",");
			Collection<String> availableRoles = getAvailableRoles();

			// Every name is checked before any is removed, so one bad name returns 400 and leaves
			// the roles unchanged. A name that is no longer an available role can still be revoked
			// while the user holds it. With a null role set nothing is removed, but the account is
			// still saved and 200 returned.
			if (existRoles != null && deleteRoleList != null && deleteRoleList.length > 0) {
				for (String deleteRole : deleteRoleList) {
					// ensure that each role to revoke is either known to
					// the system or already assigned to the user
					if (!availableRoles.contains(deleteRole) && !existRoles.contains(deleteRole)) {
						return Response.status(Status.BAD_REQUEST).build();
					}
				}
				
				for (String deleteRole : deleteRoleList) {
					existRoles.remove(deleteRole);
				}
			}

			accountConfigurationManager.updateAccount(userAccount);
			
			return Response.ok().build();
		} catch (AccountConfigurationException e) {
			throw new WebApplicationException(
					e, 
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build()
				);
		}
	}

	/*
	 * Web UI Methods
	 */

	public WebUserAccount getUser(@PathParam("username") String username) {
		try {
			// Pairs the account with every available role name so the web page can show assigned
			// and assignable roles together.
			UserAccount account = accountConfigurationManager.getAccount(username);
			Collection<String> roles = getAvailableRoles();
			return new WebUserAccount(account, roles);
			
		} catch (AccountConfigurationException e) {
			throw new WebApplicationException(
					e, 
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build()
				);
		}
	}

	/*
	 * private methods
	 */
	@SystemMethod
	private UserAccount getAccount(String username) throws AccountConfigurationException {
		// Used by authenticate to load the caller's own account.
		return accountConfigurationManager.getAccount(username);
	}
	
	/**
	 * Collects the SID name of each descriptor into a list that keeps duplicates; the role checks
	 * call contains on it, which scans the whole list, and fetch it once per request before their
	 * loops.
	 */
	private Collection<String> getAvailableRoles() {
		Collection<SidDescriptor> descriptors = aclConfigurationManager.listSids(false);
		Collection<String> roles= new ArrayList<>();
		for(SidDescriptor descriptor: descriptors)
			roles.add(descriptor.getId().getSidName());
		return roles;
	}
}
