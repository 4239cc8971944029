/*
 * Command-line translator from Java sources to a TADD file. It collects every .java file under the
 * "library" directory, appends the command-line arguments, and strips out the dash-prefixed
 * options that set the output format, valuation, verbosity and other flags. The remaining files
 * are parsed into one Compilation, which then passes through semantic checking, static analysis,
 * code generation and basic optimization. TADDGenerator turns the result into a TADD compilation,
 * and a writer chosen by format saves it to a file named after the main class. Compiler errors are
 * printed, and parse errors also carry the file, line and column.
 */
package pl.velrano.iitis.java2tadd;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.javacc.parser.Token;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.CompilerUtils;
import pl.velrano.iitis.hedgeelleth.compiler.ParseException;
import pl.velrano.iitis.hedgeelleth.compiler.SemanticCheck;
import pl.velrano.iitis.hedgeelleth.compiler.StaticAnalysis;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.FileFormatIO;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDException;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDGenerator;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDGenerator.ValuationType;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.cyvalia.CyvaliaIO;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.xml.JavaTADDIO;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.xml.UppaalIO;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeCompilation;
import pl.velrano.iitis.hedgeelleth.compiler.code.Generator;
import pl.velrano.iitis.hedgeelleth.compiler.code.Optimizer;
import pl.velrano.iitis.hedgeelleth.compiler.code.Optimizer.Optimization;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Compilation;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Unit;
import pl.velrano.iitis.hedgeelleth.frontend.java.parser.JavaParser;

public class Main
{
	/**
	 * Each option name is compared against an argument after its leading dash is removed, so "-vs"
	 * must equal "vs" exactly.
	 */
	static final String OPTION_SUPPORT_BACKWARD_ANALYSIS = "ba"; 
	static final String OPTION_COMMITTED_LOCKS = "cl";
	static final String OPTION_GENERATE_STANDARD_VALUATION = "vs";
	static final String OPTION_GENERATE_OBSERVABLE_VALUATION = "vo";
	static final String OPTION_CYVALIA = "ov";
	static final String OPTION_XML = "ox";
	static final String OPTION_UPPAAL = "ou";
	static final String OPTION_DISABLE_GENERATOR_TAGS = "dg";
	/**
	 * This is only a prefix: "-c1v" is split in the verbosity branch below into the level "1" and
	 * a trailing "v".
	 */
	static final String OPTION_VERBOSITY_LEVEL_PREFIX = "c";
	static final String OPTION_HELP = "h";
	
	/**
	 * The chosen format decides both the output file extension and the writer class used in main.
	 */
	enum OutputFormat
	{
		CYVALIA,
		XML,
		UPPAAL
	}
	
	public static void main(String args[])
	{
		try
		{
			// Help or any bad option clears this flag, but the loop still processes the remaining
			// arguments, so every unknown option is reported before returning.
			boolean translate = true;
			// Command-line arguments are appended after the library sources, and any options among
			// them are removed in the loop below.
			List<String> files = CompilerUtils.getAllFiles(new File("library"), Pattern.compile(".*\\.java"));
			files.addAll(Arrays.asList(args));
			
			boolean supportBackwardAnalysis = false;
			boolean committedLocks = false;
			ValuationType valuationType = ValuationType.NONE;
			OutputFormat outputFormat = OutputFormat.CYVALIA;
			boolean enableGeneratorTags = true;
			int verbosityLevel = 1;
			boolean commentVariablesOnly = false;
		    // An explicit iterator is used so that options can be removed with
		    // fileIterator.remove() during the walk, leaving only file names for parsing.
		    for(Iterator<String> fileIterator = files.iterator(); fileIterator.hasNext();)
			{
		    	String option = fileIterator.next();
		    	// An empty argument counts as a file name; the length check keeps charAt(0) from
		    	// throwing on it.
		    	if(option.length() > 0 && option.charAt(0) == '-')
				{
		    		option = option.substring(1);
		    		if(option.equals(OPTION_HELP))
		    		{
		    			System.out.println("Java(tm) to TADD translator, version 20081009\n" +
								   "Syntax: " +
								   "[-" + OPTION_GENERATE_STANDARD_VALUATION + "] " +
								   "[-" + OPTION_GENERATE_OBSERVABLE_VALUATION + "] " +
								   "[-" + OPTION_CYVALIA + "] " +
								   "[-" + OPTION_UPPAAL + "] " +
								   "[-" + OPTION_DISABLE_GENERATOR_TAGS + "] " +
								   "[-ci[v]] " +
								   "[-" + OPTION_HELP + "] " +
								   "<files>\n" +
								   "Options:\n" +
								   "\t-" + OPTION_GENERATE_STANDARD_VALUATION + "\tgenerate standard valuation\n" + 
								   "\t-" + OPTION_GENERATE_OBSERVABLE_VALUATION + "\tgenerate valuation where @observable tag is applied\n" + 
								   "\t-" + OPTION_CYVALIA + "\tset output format to Cyvalia (default)\n" +
								   "\t-" + OPTION_UPPAAL + "\tset output format to Uppaal\n" +
								   "\t-" + OPTION_DISABLE_GENERATOR_TAGS + "\tdisable generator tags\n" +
								   "\t-ci[v]\tset comment verbosity level to i, where i can be 0 ... 2,\n" +
								   "\t\tthe default is 1, v - comment only variables\n" +
								   "\t-" + OPTION_HELP + "\tprint this help and exit\n");
		    			translate = false;
		    		}
		    		else if(option.equals(OPTION_SUPPORT_BACKWARD_ANALYSIS))
		    			supportBackwardAnalysis = true;
		    		else if(option.equals(OPTION_COMMITTED_LOCKS))
		    			committedLocks = true;
		    		else if(option.equals(OPTION_GENERATE_STANDARD_VALUATION))
		    			valuationType = ValuationType.STANDARD;
		    		else if(option.equals(OPTION_GENERATE_OBSERVABLE_VALUATION))
		    			valuationType = ValuationType.OBSERVABLE;
		    		else if(option.equals(OPTION_CYVALIA))
		    			outputFormat = OutputFormat.CYVALIA;
		    		else if(option.equals(OPTION_XML))
		    			outputFormat = OutputFormat.XML;
		    		else if(option.equals(OPTION_UPPAAL))
		    			outputFormat = OutputFormat.UPPAAL;
		    		else if(option.equals(OPTION_DISABLE_GENERATOR_TAGS))
		    			enableGeneratorTags = false;
				    else if(option.length() >= OPTION_VERBOSITY_LEVEL_PREFIX.length() &&
				    		option.substring(0, OPTION_VERBOSITY_LEVEL_PREFIX.length()).equals(OPTION_VERBOSITY_LEVEL_PREFIX))
				    {
				    	// For "-c2v" the option is "c2v" and vString is "2v"; the trailing 'v'
				    	// sets commentVariablesOnly and leaves "2", which parses to level 2. "-cv"
				    	// leaves an empty string, which parseInt rejects.
				    	String vString = option.substring(OPTION_VERBOSITY_LEVEL_PREFIX.length()); 
				    	try
				    	{
				    		if(!vString.isEmpty() && vString.charAt(vString.length() - 1) == 'v')
				    		{
				    			// This flag is set before the number is parsed, so it stays true
				    			// even when the level that follows is rejected.
				    			commentVariablesOnly = true;
				    			vString = vString.substring(0, vString.length() - 1);
				    		}
				    		int v = Integer.parseInt(vString);
				    		// Values outside 0 to 2 reuse the NumberFormatException path, so they
				    		// print the same message; for example, "-c3" reports "Invalid
				    		// verbosity level 3".
				    		if(v < 0 || v > 2)
				    			throw new NumberFormatException();
				    		verbosityLevel = v;
				    	}
				    	catch(NumberFormatException e)
				    	{
				    		System.out.println("Invalid verbosity level " + vString);
				    		translate = false;
				    	}
				    }
		    		else
			    	{
			    		System.out.println("unknown option -" + option);
			    		translate = false;
			    	}
		    		// Every dash argument is removed, whether recognised or not, so no option
		    		// string reaches the parser as a file name.
		    		fileIterator.remove();
				}
			}
		    if(!translate)
		    	return;
			// Declared outside the try so the parse error handler can name the file that was being
			// read when the error occurred.
			String fileName = null;
			JavaParser parser = null;
			try
			{
				Compilation compilation = new Compilation();
				// All files are parsed into the same Compilation, so the later passes see every
				// unit together.
				for(String file : files)
				{
		    		fileName = file;
		    		parser = new JavaParser(compilation, fileName);
		    		Unit unit = parser.CompilationUnit();
		    		CompilerUtils.getPackageDirectory(unit.packageName);
		      		// check package/directory
				}
	    		// These passes do their work in their constructors, acting on the shared
	    		// compilation in this order before code generation.
	    		new SemanticCheck(compilation);
	    		new StaticAnalysis(compilation);
	    		Generator generator = new Generator(compilation);
	    		generator.enableGeneratorTags(enableGeneratorTags);
	    		CodeCompilation codeCompilation = generator.compile();
	    		// Only the BASIC optimization is applied to the generated code.
	    		List<Optimization> optimizations = new LinkedList<Optimization>();
	    		optimizations.add(Optimization.BASIC);
	    		Optimizer optimizer = new Optimizer(optimizations);
	    		optimizer.optimize(codeCompilation);
	    		TADDGenerator tadd;
	    		try
	    		{
	    			// TADDException is wrapped in a CompilerException so the common handler below
	    			// prints it.
	    			tadd = new TADDGenerator(codeCompilation, supportBackwardAnalysis, valuationType, false);
		    	}
	    		catch(TADDException e)
	    		{
	    			throw new CompilerException("could not construct TADDs: " + e.getMessage());
	    		}
	    		String mainClassName = tadd.compilation.mainClassName;
	    		String extension = "";
	    		// XML and Uppaal both use the "xml" extension; only the writer chosen below
	    		// differs between them.
	    		switch(outputFormat)
	    		{
	    			case CYVALIA:
	    				extension = "tadd";
	    				break;
	    			case XML:
	    				extension = "xml";
	    				break;
	    			case UPPAAL:
	    				extension = "xml";
	    				break;
	    		}
	    		// The output name is the simple main class name. For example, "a.b.Main" with
	    		// Cyvalia gives "Main.tadd".
	    		String outputFileName = mainClassName.substring(mainClassName.lastIndexOf('.') + 1) + "." + extension;
	    		FileFormatIO compilationWriter;
	    		switch(outputFormat)
	    		{
	    			case CYVALIA:
	    				compilationWriter = new CyvaliaIO(verbosityLevel, commentVariablesOnly);
	    				break;
	    			case XML:
	    				compilationWriter = new JavaTADDIO(verbosityLevel, commentVariablesOnly, committedLocks);
	    				break;
	    			case UPPAAL:
	    				compilationWriter = new UppaalIO(verbosityLevel, commentVariablesOnly, committedLocks);
	    				break;
	    			default:
	    				throw new RuntimeException("unknown output format " + outputFormat);
	    		}
	    		try
	    		{
	    			// The path is relative, so the file is written in the current working
	    			// directory.
	    			compilationWriter.write(new File(outputFileName), tadd.compilation);
	    		}
	    		catch(IOException e)
	    		{
	    			// Write failures become CompilerExceptions that name the format, so they are
	    			// reported like any other compile error.
	    			throw new CompilerException("generating " + outputFormat + " file: " + e.getMessage());
	    		}
			}
			catch(CompilerException e)
			{
				// Parse errors that have a current token print "file:line:column: parse error" at
				// the token's end position. The ": message" suffix is added only when toString()
				// is non-empty, giving output such as "Foo.java:12:5: parse error: ...".
				if(e instanceof ParseException && ((ParseException)e).currentToken != null)
				{
					ParseException parseException = (ParseException)e;
					Token token;
					if(parseException.currentToken != null)
						token = parseException.currentToken;
					else
						token = parser.token;
					System.out.println(fileName + ":" + token.endLine + ":" + token.endColumn + ": " + "parse error" + (e.toString().isEmpty() ? "" : ": " + e.toString()));
				}
				else
				{
					// Any other compiler error prints only its toString(), with no file position.
					System.out.println(e.toString());
				}
			}
		}
		catch(IOException e)
	    {
	    	// Only IOExceptions that escape the inner handler end up here. Write failures never
	    	// do, because they are rethrown above as CompilerException.
	    	System.out.println("input/output error: " + e.getMessage());
	    }
	}

}
