/*
 * Reads web.xml context init parameters by name, keeping the ServletContext given at construction
 * and passing each lookup to its getInitParameter.
 */
package com.bea.persistencewrapper;

import java.util.Enumeration;

import javax.servlet.ServletContext;

/**
 * Reader class for ServletContext parameters initialized in the web.xml file
 *
 */
public class ServletContextParams
{
    private ServletContext context = null;
    
    
    /**
     * The context must be non-null, since every lookup dereferences it.
     */
    public ServletContextParams(ServletContext _context)
    {
       context =  _context;
    }
    
    
    /**
     * Returns null when web.xml declares no parameter with this name.
     */
    public String getParamValue(String paramName)
    {
        return doGetParam(paramName);
    }
    
    
    private Enumeration getParamNames()
    {
        return getServletContext().getInitParameterNames();
    }
    
    
    private ServletContext getServletContext()
    {
        return context;
    }
    
    
    private String doGetParam(String name)
    {
   		return getServletContext().getInitParameter(name);
    }
    
}
