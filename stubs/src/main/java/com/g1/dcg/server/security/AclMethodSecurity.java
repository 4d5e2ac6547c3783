// Stand-in for the server's method security: wraps a bean so that Spring enforces its @PreAuthorize rules, hasDefaultPermission answered by the ACL store.
package com.g1.dcg.server.security;

import com.pb.spectrum.platform.server.common.security.acl.SpectrumPermission;
import com.pb.spectrum.platform.server.config.core.acl.AclConfigurationManager;

import java.util.function.Supplier;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.expression.EvaluationContext;
import org.springframework.security.access.expression.SecurityExpressionRoot;
import org.springframework.security.access.expression.method.DefaultMethodSecurityExpressionHandler;
import org.springframework.security.access.expression.method.MethodSecurityExpressionOperations;
import org.springframework.security.acls.domain.DefaultPermissionFactory;
import org.springframework.security.authorization.method.AuthorizationManagerBeforeMethodInterceptor;
import org.springframework.security.authorization.method.PreAuthorizeAuthorizationManager;
import org.springframework.security.core.Authentication;

public final class AclMethodSecurity {
    private AclMethodSecurity() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T secure(T bean, AclConfigurationManager aclConfigurationManager) {
        PreAuthorizeAuthorizationManager preAuthorize = new PreAuthorizeAuthorizationManager();
        preAuthorize.setExpressionHandler(new ExpressionHandler(aclConfigurationManager));
        ProxyFactory factory = new ProxyFactory(bean);
        factory.setProxyTargetClass(true);
        factory.addAdvisor(AuthorizationManagerBeforeMethodInterceptor.preAuthorize(preAuthorize));
        return (T) factory.getProxy();
    }

    private static class ExpressionHandler extends DefaultMethodSecurityExpressionHandler {
        private final AclConfigurationManager aclConfigurationManager;

        ExpressionHandler(AclConfigurationManager aclConfigurationManager) {
            this.aclConfigurationManager = aclConfigurationManager;
        }

        @Override
        public EvaluationContext createEvaluationContext(Supplier<Authentication> authentication, MethodInvocation invocation) {
            return createEvaluationContext(authentication.get(), invocation);
        }

        @Override
        protected MethodSecurityExpressionOperations createSecurityExpressionRoot(Authentication authentication,
                MethodInvocation invocation) {
            ExpressionRoot root = new ExpressionRoot(authentication, aclConfigurationManager);
            root.setThis(invocation.getThis());
            root.setTrustResolver(getTrustResolver());
            return root;
        }
    }

    public static class ExpressionRoot extends SecurityExpressionRoot implements MethodSecurityExpressionOperations {
        private static final DefaultPermissionFactory PERMISSIONS = new DefaultPermissionFactory(SpectrumPermission.class);
        private final AclConfigurationManager aclConfigurationManager;
        private Object filterObject;
        private Object returnObject;
        private Object target;

        ExpressionRoot(Authentication authentication, AclConfigurationManager aclConfigurationManager) {
            super(authentication);
            this.aclConfigurationManager = aclConfigurationManager;
        }

        /**
         * True when the signed-in user holds the named permission on the type.
         */
        public boolean hasDefaultPermission(String type, String permission) {
            return aclConfigurationManager.hasDefaultOrOverridePermission(type, PERMISSIONS.buildFromName(permission).getMask());
        }

        @Override
        public void setFilterObject(Object filterObject) {
            this.filterObject = filterObject;
        }

        @Override
        public Object getFilterObject() {
            return filterObject;
        }

        @Override
        public void setReturnObject(Object returnObject) {
            this.returnObject = returnObject;
        }

        @Override
        public Object getReturnObject() {
            return returnObject;
        }

        void setThis(Object target) {
            this.target = target;
        }

        @Override
        public Object getThis() {
            return target;
        }
    }
}
